package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3

/**
 * Exchange Publish Screen Offer Picker Content
 *
 */
internal class ExchangePublishOfferPickerContent(
    private val viewModel: ExchangePublishViewModel,
    private val offerPickerDelegate: MutableState<Boolean>,
    private val stateDelegate: State<ExchangePublishState>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        it: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips the body only when the changed flags allow it and the composer is skipping, so the
        // picker emitted last time is kept.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace key and label are passed only while tracing is active, so they cost
            // nothing otherwise.
            if (isTraceInProgress()) {
                traceEventStart(
                    -812195636,
                    changed,
                    -1,
                    "com.synotec.luociyuan.mall.feature.exchange.ExchangePublishScreen.<anonymous> (ExchangeScreens.kt:487)",
                )
            }
            // Reading the State inside this content ties its recomposition to state changes.
            val state = stateDelegate.value
            // New reference objects are created on every run, and changed = 0 gives the picker no
            // hints about unchanged arguments.
            ExchangeOfferPicker(
                state = state,
                onOfferQuery = ExchangePublishSetOfferQueryReference(viewModel),
                onRefreshHolds = ExchangePublishRefreshHoldsReference(viewModel),
                onHoldQueryChange = ExchangePublishSetHoldQueryReference(viewModel),
                onLoadMoreHolds = ExchangePublishLoadMoreHoldsReference(viewModel),
                onClose = {
                    offerPickerDelegate.value = false
                },
                composer = composer,
                changed = 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
