/*
 * Paging request for blind box activities, defaulting to page 1 of size 10 with no category
 * filter.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxActivityListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val categoryId: Long? = null
)
