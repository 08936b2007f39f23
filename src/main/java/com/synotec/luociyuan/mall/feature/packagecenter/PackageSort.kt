/*
 * Lists the package sort orders, each pairing a wire value with a copy key for its display label.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.copy.AppCopy

enum class PackageSort(val wireValue: String, private val labelKey: String) {
    CREATED_AT_ASC("createdAtAsc", "copy.package.center.text.028"),
    CREATED_AT_DESC("createdAtDesc", "copy.package.center.text.029"),
    SKU_TITLE_ASC("skuTitleAsc", "copy.package.center.text.002"),
    SKU_TITLE_DESC("skuTitleDesc", "copy.package.center.text.003");

    /**
     * Resolved through AppCopy on every read rather than cached, so it reflects the current copy.
     */
    val label: String
        get() = AppCopy.text(labelKey)
}
