package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.synotec.luociyuan.mall.core.copy.AppCopy
import kotlin.jvm.functions.Function3

/**
 * Exchange Requests Screen Role Empty Content
 *
 */
internal class ExchangeRequestsRoleEmptyContent(
    private val stateDelegate: State<ExchangeRequestsState>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Skips when the changed flags allow it and the composer is skipping, leaving the last
        // emitted message.
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace key and label are passed only while tracing is active.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1841342817,
                    changed,
                    -1,
                    "com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ExchangeScreens.kt:727)"
                )
            }
            val state = stateDelegate.value
            // RECEIVED shows text 028, and every other role shows text 027.
            ExchangeEmpty(if (state.role == ExchangeRequestRole.RECEIVED) AppCopy.text("copy.exchange.requests.text.028") else AppCopy.text("copy.exchange.requests.text.027"), composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
