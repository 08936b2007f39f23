/*
 * Lists the order-list filters, each with a status code that matches the order status and a label
 * fetched from AppCopy on every read; ALL has no code.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.copy.AppCopy

enum class BlindBoxOrderFilter(val status: Int?, private val labelKey: String) {
    ALL(null, "copy.blindbox.orders.text.004"),
    PENDING(1, "copy.blindbox.orders.text.014"),
    SUCCESS(2, "copy.blindbox.orders.text.017"),
    TIMEOUT(3, "copy.blindbox.orders.text.027"),
    FAILED(4, "copy.blindbox.orders.text.024"),
    ;

    val label: String
        get() = AppCopy.text(labelKey)
}
