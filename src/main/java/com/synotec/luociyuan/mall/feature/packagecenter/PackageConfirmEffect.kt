/*
 * One-shot effects; OpenOrder carries the number of the order to open.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

sealed interface PackageConfirmEffect {
    /** 打开指定订单。 */
    data class OpenOrder(val orderNo: String) : PackageConfirmEffect
}
