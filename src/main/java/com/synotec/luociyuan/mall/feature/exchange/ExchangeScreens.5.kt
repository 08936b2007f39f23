package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.rpx

// Exchange requests page with its accept, reject and cancel confirmation dialogs.
@Composable
fun ExchangeRequestsScreen(
    viewModel: ExchangeRequestsViewModel,
    onBack: () -> Unit,
    onOrder: (Long) -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The dialog targets use plain remember, so an open dialog closes after recreation. The reject
    // reason uses rememberSaveable and survives it.
    val rejectTarget = remember { mutableStateOf<ExchangeRequestDto?>(null) }
    var rejectReason by rememberSaveable { mutableStateOf("") }
    val acceptTarget = remember { mutableStateOf<ExchangeRequestDto?>(null) }
    val cancelTarget = remember { mutableStateOf<ExchangeRequestDto?>(null) }
    // The first value of each pair is the code passed to setStatusFilter. A chip counts as
    // selected when that code equals state.statusFilter.
    val statusFilters = listOf(
        0 to AppCopy.text("copy.exchange.requests.text.004"),
        1 to AppCopy.text("copy.exchange.requests.text.014"),
        2 to AppCopy.text("copy.exchange.requests.text.012"),
        3 to AppCopy.text("copy.exchange.requests.text.011"),
        4 to AppCopy.text("copy.exchange.requests.text.009"),
    )

    Scaffold(
        topBar = {
            ExchangeTopBar(
                title = if (state.role == ExchangeRequestRole.RECEIVED) AppCopy.text("copy.exchange.requests.text.026") else AppCopy.text("copy.exchange.requests.text.017"),
                onBack = onBack,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(exchangePageGradient),
        ) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 32.rpx, vertical = 20.rpx),
                horizontalArrangement = Arrangement.spacedBy(14.rpx),
            ) {
                items(statusFilters) { filter ->
                    ExchangeFilterChip(
                        label = filter.second,
                        selected = state.statusFilter == filter.first,
                        onClick = { viewModel.setStatusFilter(filter.first) },
                    )
                }
            }
            ExchangeMessage(message = state.message, error = state.error)
            // While loading, the spinner takes the list's place and fills the height left below
            // the chips and message.
            if (state.loading) {
                LoadingPane(Modifier.weight(1f))
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 32.rpx, vertical = 20.rpx),
                    verticalArrangement = Arrangement.spacedBy(20.rpx),
                ) {
                    // The empty placeholder is a list item, so it scrolls with the same padding as
                    // rows.
                    if (state.rows.isEmpty()) item { ExchangeEmptyRequests(state.role) }
                    // Rows are keyed by id, so they keep their item state as pages are added. Lazy
                    // lists require keys to be unique, and a repeated id throws.
                    items(state.rows, key = { it.id }) { row ->
                        ExchangeRequestRow(
                            row = row,
                            state = state,
                            onReject = { rejectTarget.value = it },
                            onAccept = { acceptTarget.value = it },
                            onCancel = { cancelTarget.value = it },
                            onOrder = onOrder,
                        )
                    }
                    // The load-more footer appears only under existing rows and before the end is
                    // reached. An empty result therefore shows the placeholder without paging.
                    if (!state.endReached && state.rows.isNotEmpty()) item { ExchangeLoadingMore(viewModel, state) }
                }
            }
        }
    }

    acceptTarget.value?.let { row ->
        val offerCount = row.offerItems.sumOf { it.quantity.coerceAtLeast(1) }
        val requestCount = row.requestItems.sumOf { it.quantity.coerceAtLeast(1) }
        ExchangeRuleDialog(
            counterpartyName = row.counterpartyNick,
            offerCount = offerCount,
            requestCount = requestCount,
            needs = 0,
            onConfirm = {
                viewModel.accept(row)
                acceptTarget.value = null
            },
            onDismiss = { acceptTarget.value = null },
        )
    }
    // The reason is sent to reject before it is cleared. It is cleared only on confirm, so
    // dismissing keeps the typed text for the next reject dialog.
    rejectTarget.value?.let { row ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.exchange.requests.text.022"),
            message = AppCopy.text("copy.exchange.requests.text.030"),
            onConfirm = {
                viewModel.reject(row, rejectReason)
                rejectReason = ""
                rejectTarget.value = null
            },
            onDismiss = {
                rejectTarget.value = null
            },
            confirmText = AppCopy.text("copy.exchange.requests.text.007"),
            content = {
                OutlinedTextField(
                    value = rejectReason,
                    onValueChange = { rejectReason = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(AppCopy.text("copy.exchange.requests.text.007")) },
                )
            },
        )
    }
    cancelTarget.value?.let { row ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.exchange.requests.text.025"),
            message = AppCopy.text("copy.exchange.requests.text.031"),
            onConfirm = {
                viewModel.cancel(row)
                cancelTarget.value = null
            },
            onDismiss = { cancelTarget.value = null },
            confirmText = AppCopy.text("copy.exchange.requests.text.007"),
            content = {},
        )
    }
}
