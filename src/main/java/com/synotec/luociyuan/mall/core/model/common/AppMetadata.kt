/*
 * Holds app-wide display settings and the area tree, and every field has a default so partial data
 * still builds.
 */
package com.synotec.luociyuan.mall.core.model.common

data class AppMetadata(
    val footerItems: List<FooterItemDto> = emptyList(),
    val copyright: String = "",
    val shareImageUrl: String? = null,
    val areaTree: List<AreaNode> = emptyList(),
    val publicOrderEntryEnabled: Boolean = false,
    /** 是否展示分类页的域 Tab（默认展示） */
    val catalogDomainTabsEnabled: Boolean = true,
)
