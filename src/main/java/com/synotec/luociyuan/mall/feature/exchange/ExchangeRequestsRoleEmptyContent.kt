/*
 * Shows the empty-list message for the requests screen and picks its copy text by the role in the
 * current requests state.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.synotec.luociyuan.mall.core.copy.AppCopy

/**
 * Exchange Requests Screen Role Empty Content
 *
 */
internal class ExchangeRequestsRoleEmptyContent(
    private val stateDelegate: State<ExchangeRequestsState>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val state = stateDelegate.value
        // For example, role RECEIVED shows copy key 028, and every other role falls back to key
        // 027.
        ExchangeEmpty(if (state.role == ExchangeRequestRole.RECEIVED) AppCopy.text("copy.exchange.requests.text.028") else AppCopy.text("copy.exchange.requests.text.027"))
    }
}
