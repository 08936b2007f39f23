/*
 * Paged order query that starts at page 1 with 20 per page. Every filter is optional and defaults
 * to null.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class StandardOrderListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val memberId: Long? = null,
    val status: Int? = null,
    val statusList: List<Int>? = null,
    val orderNo: String? = null,
    val source: Int? = null,
)
