package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda65(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
internal fun exchangePublishScreenLambda66(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda69(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
internal fun exchangePublishScreenLambda70(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda73(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
internal fun exchangePublishScreenLambda74(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda77(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
internal fun exchangePublishScreenLambda78(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda81(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
internal fun exchangePublishScreenLambda82(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Reads a flag of the publish screen. */
private fun exchangePublishScreenLambda85(state: MutableState<Boolean>): Boolean { return state.value }

/** Writes a flag of the publish screen. */
private fun exchangePublishScreenLambda86(state: MutableState<Boolean>, z: Boolean) { state.value = z }

/** Draws the exchange orders screen and list states. */
@Composable fun ExchangeOrdersScreen(viewModel: ExchangeOrdersViewModel, onBack: () -> Unit, onDetail: (Long) -> Unit) {
    // Collection pauses while the lifecycle is below STARTED.
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Loading is checked first, so any loaded rows are hidden while it is true. The error pane
    // replaces the list only when there is nothing to show.
    Scaffold(topBar = { ExchangeTopBar(AppCopy.text("copy.exchange.order.text.015"), onBack) }) { padding ->
        if (exchangeOrdersScreenLambda106(state).loading) LoadingPane(Modifier.padding(padding)) else if (exchangeOrdersScreenLambda106(state).error != null && exchangeOrdersScreenLambda106(state).rows.isEmpty()) ErrorPane(exchangeOrdersScreenLambda106(state).error!!, viewModel::refresh, Modifier.padding(padding)) else LazyColumn(Modifier.fillMaxSize().padding(padding).background(exchangePageGradient), contentPadding = PaddingValues(getRpx(32), getRpx(20)), verticalArrangement = Arrangement.spacedBy(getRpx(20))) {
            // Rows can only be empty here when error is null. An error with rows present falls
            // through to this list and keeps the loaded rows visible.
            if (exchangeOrdersScreenLambda106(state).rows.isEmpty()) item { ExchangeOrdersEmptyState() }
            // Order ids serve as item keys, so they must be unique within rows. Lazy lists reject
            // duplicate keys.
            items(exchangeOrdersScreenLambda106(state).rows, key = { it.id }) { order -> ExchangeOrderCard(order, onClick = { onDetail(order.id) }) }
            // The footer appears only when more pages may exist and the list is non-empty, so an
            // empty result shows only the empty state. The footer also receives the state holder,
            // not a snapshot.
            if (!exchangeOrdersScreenLambda106(state).endReached && exchangeOrdersScreenLambda106(state).rows.isNotEmpty()) item { ExchangeOrdersLoadMore(viewModel, state) }
        }
    }
}
