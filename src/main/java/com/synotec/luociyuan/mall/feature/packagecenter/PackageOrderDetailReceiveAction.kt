/*
 * Zero-argument callback that forwards to requestReceive on the held order-detail view model.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

internal class PackageOrderDetailReceiveAction(
    private val receiver: PackageOrderDetailViewModel,
) : Function0<Unit> {
    override fun invoke(): Unit =
        receiver.requestReceive()

}
