/*
 * Shows the lottery prize screen and a wins dialog. LotteryPrizesScreen reads the view model's
 * state while the lifecycle is active. It then shows a loading pane, a full-screen error, or a
 * lazy list of wins with error, empty and load-more rows. Whenever a win is selected, it also
 * shows a prize-code dialog.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader

/**
 * Confirm and dismiss both call onDismiss, so the confirm button only closes the dialog.
 */
@Composable
private fun LotteryWinsDialog(wins: List<LotteryWinDto>, onDismiss: () -> Unit, onSeeMore: () -> Unit) {
    SakuraConfirmDialog(
        title = AppCopy.text("copy.lottery.text.029"),
        confirmText = AppCopy.text("copy.lottery.text.056"),
        onDismiss = onDismiss,
        onConfirm = onDismiss,
        scrollableMessage = {
            lotteryWinsDialogContent(
                wins = wins,
                onSeeMore = onSeeMore,
            )
        },
    )
}

@Composable
fun LotteryPrizesScreen(
    viewModel: LotteryPrizesViewModel,
    onBack: () -> Unit,
    onOpenCoupons: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val clipboard = LocalClipboardManager.current

    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        SakuraHeader(title = AppCopy.text("copy.lottery.title.001"), onBack = onBack)
        when {
            state.loading -> LoadingPane()
            // The full-screen error appears only when no wins are loaded. Otherwise the error
            // becomes a list row above the wins. The fallback to "" is needed because a delegated
            // property can't be smart-cast, even after the null check.
            state.error != null && state.wins.isEmpty() -> ErrorPane(state.error ?: "", viewModel::refresh)
            else -> LazyColumn(Modifier.fillMaxSize()) {
                if (state.error != null) item {
                    lotteryErrorItem(state)
                }
                if (state.wins.isEmpty()) item { lotteryEmptyItem() }
                // Rows are keyed by win id, so ids must be unique, because LazyColumn throws on
                // duplicate keys.
                items(state.wins, key = { it.id }) { win ->
                    lotteryPrizeItem(
                        win = win,
                        model = viewModel,
                        onOpenCoupons = onOpenCoupons,
                    )
                }
                if (state.hasMore) item { lotteryLoadMoreItem(viewModel, state) }
            }
        }
    }

    // The copy action ignores null or blank prize codes, so nothing is written to the clipboard
    // for them.
    state.selected?.let { selected ->
        PrizeCodeDialog(
            selected,
            viewModel::dismissSelected,
            { selected.prizeCode?.takeIf { it.isNotBlank() }?.let { clipboard.setText(AnnotatedString(it)) } },
        )
    }
}
