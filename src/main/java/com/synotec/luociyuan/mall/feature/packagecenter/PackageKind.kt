/*
 * Pairs each package category with the integer used for the API and with display text fetched from
 * AppCopy on every read of label.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.copy.AppCopy

enum class PackageKind(
    val apiValue: Int,
    private val labelKey: String,
) {
    IN_STOCK(1, "copy.package.center.text.026"),
    PRE_SALE(2, "copy.package.center.text.031"),
    OVERDUE(3, "copy.package.center.text.030"),
    ;

    val label: String
        get() = AppCopy.text(labelKey)
}
