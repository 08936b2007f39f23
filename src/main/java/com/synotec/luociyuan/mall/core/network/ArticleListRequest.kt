/*
 * Article list body: group, tenant and category are required; paging defaults to page 1 with 100
 * items.
 */
package com.synotec.luociyuan.mall.core.network

data class ArticleListRequest(
    val currentGroupId: String,
    val currentTenantId: Long,
    val category: Int,
    val isShow: Int = 1,
    val pageNum: Int = 1,
    val pageSize: Int = 100,
)
