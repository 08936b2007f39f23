/*
 * Carries one article record; id and title default to 0 and empty text, and every other field
 * defaults to null.
 */
package com.synotec.luociyuan.mall.core.model

data class ArticleDto(
    val id: Long = 0,
    val storeId: Long? = null,
    val type: Int? = null,
    val category: Int? = null,
    val title: String = "",
    val description: String? = null,
    val cover: String? = null,
    val appId: String? = null,
    val jumpUrl: String? = null,
    val isShow: Int? = null,
    val sort: Int? = null
)
