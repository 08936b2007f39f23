/*
 * Invoking this action stores its request row in a shared nullable state for rejection.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.runtime.MutableState

/**
 * Exchange Requests Screen Reject Action.
 *
 */
internal class ExchangeRequestsRejectAction(
    private val row: ExchangeRequestDto,
    private val rejectRowDelegate: MutableState<ExchangeRequestDto?>,
) : Function0<Unit> {
    override fun invoke() {
        // Each call replaces whatever row was stored before.
        rejectRowDelegate.value = row
    }
}
