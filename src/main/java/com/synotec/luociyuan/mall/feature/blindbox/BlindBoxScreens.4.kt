package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.gachaBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun BlindBoxDetailScreen(
    viewModel: BlindBoxDetailViewModel,
    onBack: () -> Unit,
    onOrders: () -> Unit,
    onShare: (BlindBoxActivityDto) -> Unit,
    onPackages: (PackageKind) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Use a huge virtual page count only when there are two or more activities, so the carousel
    // can wrap. A single activity gets one page and cannot be swiped.
    val pagerState = rememberPagerState(pageCount = { if (state.navigationActivities.size > 1) Int.MAX_VALUE else 1 })

    // Keyed on the ids, so reordering or replacing activities re-centres the pager and restarts
    // the page collector. The count captured below stays fixed for the life of this effect.
    LaunchedEffect(state.navigationActivities.map { it.id }) {
        // With no activities there is nothing to align, and swipes are never collected.
        if (state.navigationActivities.isEmpty()) return@LaunchedEffect
        val count = state.navigationActivities.size
        // Start in the middle of the virtual page range so the carousel can scroll both ways.
        val base = if (count > 1) Int.MAX_VALUE / 2 / count * count else 0
        // Base is a multiple of count, so page % count equals the real index. For count 3:
        // 2147483647 / 2 = 1073741823, then / 3 * 3 = 1073741823, and adding active index 2 gives
        // 1073741825. The index is clamped in case the active index is out of range.
        val target = base + state.activeActivityIndex.coerceIn(0, state.navigationActivities.lastIndex)
        // Snap without animation, and only when the pager is not already on the target, so no
        // extra settled page is emitted.
        if (pagerState.currentPage != target) pagerState.scrollToPage(target)
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                if (state.navigationActivities.size <= 1) return@collect
                // This is the offset of the settled page from the active index, wrapped into 0
                // until count; adding count keeps it non-negative. For example, with count 3,
                // active 2 and a page that is 0 mod 3: (0 - 2 + 3) % 3 = 1, which selects next.
                // Offsets other than one step either way are ignored. With two activities, 1 and
                // count - 1 are equal, so the first branch wins.
                when ((page % count - state.activeActivityIndex + count) % count) {
                    1 -> viewModel.selectNextBlindBox()
                    count - 1 -> viewModel.selectPreviousBlindBox()
                    else -> Unit
                }
            }
    }
    when {
        // Loading is checked first, so a reload hides an already loaded detail.
        state.loading -> LoadingPane(modifier.background(gachaBackground))
        state.detail != null -> GachaScene(
            state = state,
            pagerState = pagerState,
            onBack = onBack,
            onOrders = onOrders,
            onStatistics = viewModel::showStatistics,
            onDraw = {
                viewModel.selectCount(it)
                viewModel.requestDraw()
            },
            modifier = modifier,
        )

        else -> ErrorPane(
            state.message ?: AppCopy.text("copy.blindbox.detail.fallback.004"),
            viewModel::refresh,
            modifier
        )
    }

    if (state.showStatistics) {
        // The tab is remembered only while the sheet is shown, so it resets to the first tab each
        // time the sheet is reopened.
        var tab by remember { mutableStateOf(0) }
        GachaSheet(viewModel::hideStatistics) {
            GachaStatistics(state.items, state.detail?.remainingCount ?: 0, state.drawnCount, state.detail?.totalCount ?: 0, tab) { tab = it }
        }
    }
    if (state.showCouponPicker) GachaSheet(viewModel::hideCoupons) {
        GachaCoupons(
            selected = state.selectedCoupon?.id,
            available = state.availableCoupons,
            missing = state.coupons.size - state.availableCoupons.size,
            confirm = { selected ->
                viewModel.selectCoupon(selected?.id)
            },
        )
    }
    // The sheet cannot be dismissed while a draw is being submitted; the close button below is
    // disabled for the same reason.
    if (state.showAgreement) GachaSheet({ if (!state.submitting) viewModel.dismissAgreement() }) {
        Column(Modifier.fillMaxHeight(0.75f)) {
            Box(Modifier.fillMaxWidth().height(104.rpx), contentAlignment = Alignment.Center) {
                Text(AppCopy.text("copy.blindbox.detail.text.024"), fontSize = 31.rsp, fontWeight = FontWeight.ExtraBold)
                TextButton(viewModel::dismissAgreement, Modifier.align(Alignment.CenterEnd), enabled = !state.submitting) {
                    Text(AppCopy.text("copy.blindbox.detail.text.039"), color = gachaOrange, fontWeight = FontWeight.ExtraBold)
                }
            }
            Row(
                Modifier.padding(horizontal = 24.rpx).fillMaxWidth()
                    .background(sakuraPink.copy(.13f), RoundedCornerShape(22.rpx))
                    .border(1.rpx, gachaPink.copy(.25f), RoundedCornerShape(22.rpx))
                    .padding(18.rpx),
                horizontalArrangement = Arrangement.spacedBy(20.rpx),
                verticalAlignment = Alignment.Top,
            ) {
                // Falls back to the plain cover when no detail cover is set.
                AsyncImage((state.detail?.detailCover ?: state.detail?.cover), null, Modifier.size(132.rpx, 148.rpx), contentScale = ContentScale.Fit)
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.rpx)) {
                    Text(state.detail?.title.orEmpty(), fontSize = 25.rsp, fontWeight = FontWeight.Bold, maxLines = 2)
                    Text(
                        AppCopy.text("copy.blindbox.detail.text.025", "value1" to state.selectedCount.toString(), "value2" to state.selectedCount.toString()),
                        color = Color.White.copy(alpha = 0.46f),
                        fontSize = 20.rsp,
                    )
                    Text("¥${MoneyFormatter.yuan(state.originalAmount)}", color = gachaGold, fontSize = 31.rsp, fontWeight = FontWeight.ExtraBold)
                }
            }
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(horizontal = 30.rpx, vertical = 28.rpx), verticalArrangement = Arrangement.spacedBy(22.rpx)) {
                items(blindBoxAgreementItems(state.detail)) {
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.rpx)) {
                        Text("*", color = gachaGold, fontSize = 18.rsp, fontWeight = FontWeight.Bold)
                        Text(it, color = Color.White.copy(alpha = .52f), fontSize = 20.rsp, lineHeight = 20.rsp * 1.47f)
                    }
                }
            }
            Column(Modifier.fillMaxWidth().background(gachaBackground).padding(horizontal = 28.rpx, vertical = 24.rpx)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SakuraCheck(state.agreementAccepted, { viewModel.setAgreement(!state.agreementAccepted) }, Modifier.size(34.rpx))
                    Text(AppCopy.text("copy.blindbox.detail.text.023"), color = Color(0xFFFFB5CB), fontSize = 22.rsp, modifier = Modifier.padding(start = 12.rpx))
                }
                Box(
                    Modifier
                        .padding(top = 22.rpx)
                        .fillMaxWidth()
                        .height(92.rpx)
                        .clip(CircleShape)
                        .background(if (state.agreementAccepted) gachaButtonGradient else Brush.linearGradient(listOf(Color.White.copy(.11f), Color.White.copy(.11f))))
                        .clickable(enabled = state.agreementAccepted && !state.submitting, onClick = viewModel::confirmDraw),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        if (state.submitting) AppCopy.text("copy.blindbox.detail.text.014") else AppCopy.text("copy.blindbox.detail.text.041"),
                        color = Color.White.copy(alpha = if (state.agreementAccepted) 1f else .32f),
                        fontSize = 28.rsp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
            }
        }
    }
    // Hidden while the coupon picker is open, so the picker is not stacked under it. The sheet
    // reappears once the picker closes if the payment choice is still pending.
    if (state.showPaymentChoice && !state.showCouponPicker) GachaSheet(viewModel::dismissPaymentChoice) {
        Column(Modifier.padding(32.rpx), verticalArrangement = Arrangement.spacedBy(24.rpx)) {
            Text(AppCopy.text("copy.blindbox.detail.text.045"), Modifier.fillMaxWidth(), fontSize = 32.rsp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text(AppCopy.text("copy.blindbox.detail.text.004", "count" to state.selectedCount.toString(), "amount" to MoneyFormatter.yuan(state.payableAmount).toString()), color = gachaPink, fontSize = 24.rsp)
            Row(Modifier.fillMaxWidth().clickable(onClick = viewModel::openCouponPickerFromPayment).padding(vertical = 20.rpx), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.009"), Modifier.weight(1f))
                Text(state.selectedCoupon?.title ?: if (state.coupons.isEmpty()) AppCopy.text("copy.blindbox.detail.text.033") else AppCopy.text("copy.blindbox.detail.text.007", "value1" to state.coupons.size.toString()), color = gachaPink)
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.013"), Modifier.weight(1f))
                Text("¥${MoneyFormatter.yuan(state.originalAmount)}")
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.009"), Modifier.weight(1f))
                // Without a coupon the discount shows as zero.
                Text("-¥${MoneyFormatter.yuan(state.selectedCoupon?.discountAmount ?: 0L)}", color = gachaPink)
            }
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Text(AppCopy.text("copy.blindbox.detail.text.016"), Modifier.weight(1f))
                Text("¥${MoneyFormatter.yuan(state.payableAmount)}", color = gachaGold)
            }
            // Balance payment is offered only when a balance is known and it covers the payable
            // amount.
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.010"), AppCopy.text("copy.blindbox.detail.text.018", "amount" to MoneyFormatter.yuan(state.balance ?: 0L).toString()), state.balance != null && state.balance!! >= state.payableAmount) { viewModel.choosePayment(2) }
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.021"), AppCopy.text("copy.blindbox.detail.text.035"), false) { viewModel.choosePayment(1) }
            GachaPayOption(AppCopy.text("copy.blindbox.detail.text.031"), null, true) { viewModel.choosePayment(1, PaymentChannel.ALIPAY) }
        }
    }
    state.drawResult?.let { result ->
        GachaResult(result, state.detail?.detailCover ?: state.detail?.cover, viewModel::dismissResult) { viewModel.dismissResult(); onPackages(PackageKind.BLIND_BOX) }
    }
}
