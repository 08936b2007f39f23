/*
 * Zero-argument callback that calls refresh on the held order-detail view model.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

internal class PackageOrderDetailRefreshAction(
    private val viewModel: PackageOrderDetailViewModel,
) : Function0<Unit> {
    override fun invoke(): Unit =
        viewModel.refresh()

}
