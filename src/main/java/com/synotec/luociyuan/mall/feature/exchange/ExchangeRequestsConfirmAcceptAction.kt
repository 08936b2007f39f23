/*
 * Invoking this action stores its request row in a shared nullable state for accept confirmation.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.runtime.MutableState

/**
 * Exchange Requests Screen Confirm Accept Action.
 *
 */
internal class ExchangeRequestsConfirmAcceptAction(
    private val row: ExchangeRequestDto,
    private val confirmAcceptDelegate: MutableState<ExchangeRequestDto?>,
) : Function0<Unit> {
    override fun invoke() {
        // Each call replaces whatever row the state held before.
        confirmAcceptDelegate.value = row
    }
}
