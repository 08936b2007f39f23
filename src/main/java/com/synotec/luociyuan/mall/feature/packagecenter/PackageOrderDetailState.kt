/*
 * Immutable detail-screen state; the defaults start in loading, with no detail, no message and no
 * receive prompt.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrderDetailState(
    val loading: Boolean = true,
    val detail: PackageOrderDetailDto? = null,
    val working: Boolean = false,
    val showReceive: Boolean = false,
    val message: String? = null
)
