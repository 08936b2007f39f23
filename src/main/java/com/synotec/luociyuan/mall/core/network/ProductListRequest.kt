/*
 * Product list body with defaults of channel "mall", order "new" and 20 items per page; the
 * pre-sale and category filters stay null unless set.
 */
package com.synotec.luociyuan.mall.core.network

data class ProductListRequest(
    val channel: String = "mall",
    val isPreSale: Int? = null,
    val status: Int = 1,
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val orderBy: String = "new",
    val categoryId: Long? = null,
)
