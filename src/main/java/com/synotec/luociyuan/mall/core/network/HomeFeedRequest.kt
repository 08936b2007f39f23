/*
 * Home feed paging body: the category, kind and ordering filters stay null unless a caller sets
 * them.
 */
package com.synotec.luociyuan.mall.core.network

data class HomeFeedRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val categoryId: Long? = null,
    val kind: Int? = null,
    val orderBy: String? = null,
)
