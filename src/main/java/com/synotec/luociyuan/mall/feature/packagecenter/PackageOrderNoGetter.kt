/*
 * Stateless singleton function that maps an order summary to its order number.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

internal data object PackageOrderNoGetter : (PackageOrderSummaryDto) -> String {
    override fun invoke(dto: PackageOrderSummaryDto): String {
        return dto.orderNo
    }
}
