/*
 * Carries one footer entry's sort order, title, path and optional normal and active colors and
 * icons.
 */
package com.synotec.luociyuan.mall.core.model.common

data class FooterItemDto(
    val sort: Int = 0,
    val title: String = "",
    val color: String? = null,
    val activeColor: String? = null,
    val icon: String? = null,
    val activeIcon: String? = null,
    val path: String = "",
)
