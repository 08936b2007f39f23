/*
 * Groups the values the navigation layer needs into one immutable data class, so they are passed
 * around together and compared field by field.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.model.common.AreaNode

data class NavigationDependencies(
    val navController: NavHostController,
    val container: AppContainer,
    val areaTree: List<AreaNode>,
    val defaultShareImageUrl: String?,
    /** 公开订单入口是否启用 */
    val publicOrderEntryEnabled: Boolean,
    /** 商品领域 Tab 是否启用 */
    val catalogDomainTabsEnabled: Boolean,
    val onInvalidLink: (String) -> Unit,
)
