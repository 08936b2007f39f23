/*
 * Lists the order-hub tabs, pairing each route name with a copy key that is turned into display
 * text again on every read of title.
 */
package com.synotec.luociyuan.mall.feature.orders

import com.synotec.luociyuan.mall.core.copy.AppCopy

enum class OrderHubCategory(
    val routeName: String,
    private val titleKey: String,
) {
    MALL("mall", "copy.orderhub.title.mall"),
    GROUP_BUY("groupbuy", "copy.orderhub.title.groupbuy"),
    BLIND("blind", "copy.orderhub.title.blind"),
    PACKAGE("package", "copy.orderhub.title.package"),
    ALL("all", "copy.orderhub.title.all");

    val title: String
        get() = AppCopy.text(titleKey)

    companion object {
        // A null or unmatched name, such as "other", falls back to ALL instead of failing.
        fun ofRoute(name: String?): OrderHubCategory =
            entries.firstOrNull { it.routeName == name } ?: ALL
    }
}
