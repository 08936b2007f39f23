package com.synotec.luociyuan.mall.core.model

/**
 * 分类数据模型
 */
data class CategoryDto(
    val id: Long = 0,
    val parentId: Long = 0,
    val title: String = "",
    val cover: String? = null,
    val status: Int = 0,
    val type: Int = 0,
    val sort: Int = 0
)
