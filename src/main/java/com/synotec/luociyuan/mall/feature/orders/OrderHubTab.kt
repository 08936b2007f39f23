/*
 * Lists the order-hub filter tabs, each looking up its display label from AppCopy on every read of
 * label rather than once.
 */
package com.synotec.luociyuan.mall.feature.orders

import com.synotec.luociyuan.mall.core.copy.AppCopy

enum class OrderHubTab(private val labelKey: String) {
    ALL("copy.commerce.orders.text.003"),
    PENDING("copy.orderhub.tab.pending"),
    WAIT_DELIVERY("copy.orderhub.tab.waitDelivery"),
    WAIT_RECEIVE("copy.orderhub.tab.waitReceive"),
    PAID("copy.orderhub.tab.paid"),
    FAILED("copy.orderhub.tab.failed");

    val label: String
        get() = AppCopy.text(labelKey)
}
