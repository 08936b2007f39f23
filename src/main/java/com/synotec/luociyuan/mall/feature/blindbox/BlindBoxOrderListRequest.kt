/*
 * Order list query: page number from 1, page size 10, optional status.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxOrderListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val status: Int? = null,
)
