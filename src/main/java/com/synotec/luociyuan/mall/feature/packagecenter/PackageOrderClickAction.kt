/*
 * Zero-argument click handler that passes the summary's order number to onOrder.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

internal class PackageOrderClickAction(
    private val onOrder: (String) -> Unit,
    private val dto: PackageOrderSummaryDto,
) : () -> Unit {
    override fun invoke() {
        onOrder(dto.orderNo)
    }
}
