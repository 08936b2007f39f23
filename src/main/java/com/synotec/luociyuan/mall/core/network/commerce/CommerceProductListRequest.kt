/*
 * Filter and paging body for the product list, asking for page 1 of 20 items by default.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CommerceProductListRequest(
    val channel: String = "mall",
    val status: Int = 1,
    val title: String? = null,
    val isPreSale: Int? = null,
    val categoryId: Long? = null,
    val orderBy: String = "normal",
    val pageNum: Int = 1,
    val pageSize: Int = 20,
)
