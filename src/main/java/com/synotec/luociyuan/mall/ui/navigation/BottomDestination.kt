/*
 * Holds one bottom navigation item: its route, label, and vector icons for the selected and
 * unselected states, plus optional remote icon URLs, a drawable resource and color strings, all
 * defaulting to null.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.vector.ImageVector

data class BottomDestination(
    val route: String,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    /** 图标 URL。 */
    val iconUrl: String? = null,
    /** 选中态图标 URL。 */
    val activeIconUrl: String? = null,
    /** 内置图标资源。 */
    @DrawableRes val iconRes: Int? = null,
    /** 颜色值。 */
    val color: String? = null,
    /** 选中态颜色值。 */
    val activeColor: String? = null
)
