/*
 * Paging and optional keyword for a group-buy list, defaulting to page 1, size 10.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuyListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val keyword: String? = null,
)
