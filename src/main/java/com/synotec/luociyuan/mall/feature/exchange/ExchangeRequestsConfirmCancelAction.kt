/*
 * Invoking this action stores its request row in a shared nullable state for cancel confirmation.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.runtime.MutableState

/**
 * Exchange Requests Screen Confirm Cancel Action.
 *
 */
internal class ExchangeRequestsConfirmCancelAction(
    private val row: ExchangeRequestDto,
    private val confirmCancelDelegate: MutableState<ExchangeRequestDto?>,
) : Function0<Unit> {
    override fun invoke() {
        // Each call replaces whatever row the state held before.
        confirmCancelDelegate.value = row
    }
}
