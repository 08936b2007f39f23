/*
 * Ties each order-list tab to a status code and a label looked up by key.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.copy.AppCopy

/**
 * ALL carries a null status; the others carry codes 1 to 4, the same values as PENDING through
 * FINISHED in PackageOrderStatus.
 */
enum class PackageOrderFilter(val status: Int?, private val labelKey: String) {
    ALL(null, "copy.package.orders.text.005"),
    PENDING(1, "copy.package.orders.text.018"),
    WAIT_DELIVERY(2, "copy.package.orders.text.017"),
    WAIT_RECEIVE(3, "copy.package.orders.text.019"),
    FINISHED(4, "copy.package.orders.text.016");

    /**
     * Fetched from AppCopy on every read rather than stored.
     */
    val label: String
        get() = AppCopy.text(labelKey)
}
