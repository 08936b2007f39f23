/*
 * Renders the lottery page from LotteryViewModel state. It picks a loading, error or full content
 * layout depending on whether a detail has arrived, then layers dialogs on top for credit
 * confirmation, rules, wins, the draw outcome and messages. Every user action is forwarded to a
 * view-model method, and each dialog stays up until the view model clears the flag or value that
 * opened it. The outcome dialog also waits on local state until LotteryContent reports that the
 * result has been revealed.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.PageChrome
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SetPageChrome

private const val LotteryDefaultCover = "https://assets.shop.example/image/1aaf21295e124a519bf289e9cd074823.png"
private const val StandardWheelBackground = "https://assets.shop.example/image/80501ae9f6ff45059d8b369f946767ae.jpg"
private val WheelPalette = listOf(
    Color(0xFFFF6A86),
    Color(0xFF81D0EB),
    Color(0xFFF88335),
    Color(0xFFFF93A7),
    Color(0xFFEF6F50),
    Color(0xFFFAAF37),
    Color(0xFFFFEF8F),
    Color(0xFF4DA6FF)
)
private val NeonPalette = listOf(
    Color(0xFFFFD84D),
    Color(0xFFFF8A3D),
    Color(0xFFFF3D8A),
    Color(0xFFA86BFF),
    Color(0xFF5CCDFF),
    Color(0xFF5FE3C0),
    Color(0xFFFFD84D)
)
private val PrizeCoverPalette = listOf(
    Color(0xFFFF8A3D),
    Color(0xFFFF3D8A),
    Color(0xFFFFD84D),
    Color(0xFF7B5CFF),
    Color(0xFF5CCDFF),
    Color(0xFF5FE3C0),
    Color(0xFFA86BFF)
)

@Composable
fun LotteryScreen(
    viewModel: LotteryViewModel,
    onBack: () -> Unit,
    onOpenPrizes: () -> Unit,
    onShare: (LotteryDetailDto) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state emission
    // recomposes the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val detail = state.detail
    val outcome = state.outcome
    // Reset for every new outcome; set once the content has finished revealing it.
    var outcomeShown by remember(outcome) { mutableStateOf(false) }
    // Because equals is called on a nullable String, a missing detail gives false, so the standard
    // colours and the standard rules dialog apply until a detail loads.
    val isWheelPlus = detail?.lotteryType.equals("wheelPlus", ignoreCase = true)
    SetPageChrome(
        PageChrome(
            statusBarColor = if (isWheelPlus) Color(0xFF5A2D4F) else Color(0xFFFF612F),
            toolbarColor = if (isWheelPlus) Color(0xFF1A0A26) else Color(0xFFFF612F),
            darkIcons = true
        )
    )
    // The loading pane shows only when nothing has loaded yet, so a refresh while a detail exists
    // keeps the content on screen.
    if (state.loading && detail == null) {
        Column(modifier) {
            SakuraHeader("", onBack)
            LoadingPane()
        }
    } else if (detail == null) {
        // Reached when loading has ended without a detail: it shows the view model's message or
        // fallback copy, and retry calls refresh.
        Column(modifier) {
            SakuraHeader("", onBack)
            ErrorPane(state.message ?: AppCopy.text("copy.lottery.fallback.002"), viewModel::refresh)
        }
    } else {
        // onOutcomeRevealed sets outcomeShown, which is the only thing that lets the outcome
        // dialog below appear.
        LotteryContent(
            detail = detail,
            prizes = state.prizes,
            points = state.drawCount,
            drawing = state.drawing,
            canDraw = state.canDraw,
            onBack = onBack,
            onDraw = viewModel::requestDraw,
            onWinners = viewModel::showWins,
            onShare = { onShare(detail) },
            onRules = viewModel::showRules,
            modifier = modifier,
            outcome = outcome,
            onOutcomeRevealed = { outcomeShown = true },
            wins = state.wins
        )
    }
    if (state.showCreditConfirmation) {
        // The content slot shows the start time only when it is non-blank.
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.057"),
            message = AppCopy.text("copy.lottery.text.059"),
            confirm = viewModel::confirmCreditDraw,
            dismiss = viewModel::cancelCreditDraw,
            confirmLabel = AppCopy.text("copy.lottery.text.015"),
            content = { detail?.startTime?.takeIf { it.isNotBlank() }?.let { Text(it) } }
        )
    }
    // This branch and the next exclude each other through isWheelPlus, so at most one rules view
    // is shown.
    if (state.showRules && isWheelPlus) {
        LotteryPlusRules(detail?.description, viewModel::hideRules)
    }
    if (state.showRules && !isWheelPlus) {
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.049"),
            message = AppCopy.text("copy.lottery.text.056"),
            confirm = viewModel::hideRules,
            dismiss = viewModel::hideRules,
            content = {
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    item { Text(detail?.description ?: "") }
                    // take(10) keeps only the first ten characters of the time string, so a
                    // 19-character value shows just its first 10, and shorter values are shown
                    // whole.
                    detail?.startTime?.takeIf(String::isNotBlank)?.let { item { Text("${AppCopy.text("copy.lottery.text.001")}${it.take(10)}") } }
                    detail?.endTime?.takeIf(String::isNotBlank)?.let { item { Text("${AppCopy.text("copy.lottery.text.002")}${it.take(10)}") } }
                }
            }
        )
    }
    if (state.showWins) {
        // The third callback clears the wins flag before navigating to the prizes screen.
        LotteryWinsDialog(state.wins, viewModel::hideWins, { viewModel.hideWins(); onOpenPrizes() })
    }
    // Since outcomeShown is keyed to outcome, a new outcome hides this dialog until LotteryContent
    // reveals it again.
    state.outcome.takeIf { outcomeShown }?.let { result ->
        val title = if (result is LotteryOutcome.NoPrize) AppCopy.text("copy.lottery.text.027") else AppCopy.text("copy.lottery.text.028")
        SakuraConfirmDialog(
            title = title,
            message = AppCopy.text("copy.lottery.text.056"),
            confirm = viewModel::dismissOutcome,
            dismiss = viewModel::dismissOutcome,
            content = { Text(outcomeDescription(result)) }
        )
    }
    // Messages are held back while an outcome exists, so they never stack on the outcome dialog
    // and only appear once outcome becomes null.
    state.message.takeIf { state.outcome == null }?.let { message ->
        val closesPage = detail != null && state.availability != LotteryAvailability.OPEN
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.036"),
            message = if (closesPage) AppCopy.text("copy.lottery.text.063") else AppCopy.text("copy.lottery.text.056"),
            confirm = { if (closesPage) onBack() else viewModel.consumeMessage() },
            dismiss = { if (!closesPage) viewModel.consumeMessage() },
            content = { Text(message) }
        )
    }
}
