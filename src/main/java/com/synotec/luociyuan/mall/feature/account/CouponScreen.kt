/*
 * Shows the member's coupons. CouponScreen collects CouponViewModel state in a lifecycle-aware way
 * and calls onAuthenticationRequired when the state asks for sign-in. It then picks one of three
 * bodies: a full-height loading pane, a full-height error pane, or a scrolling list. The list
 * holds a count header, an inline error, an empty placeholder, one ticket-style card per coupon,
 * and either a load-more row or an end footer. Paging starts from the UI, since the load-more row
 * calls loadMore, while the view model owns the state and the refresh and loadMore actions.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.MemberCoupon
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.EmptyState
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraPageGradient
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.Crimson
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
fun CouponScreen(
    viewModel: CouponViewModel,
    onBack: () -> Unit,
    onAuthenticationRequired: () -> Unit,
    modifier: Modifier = Modifier
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the flag, so the callback runs on first composition and each time the flag changes
    // while it is true, not on every recomposition.
    LaunchedEffect(state.authenticationRequired) {
        if (state.authenticationRequired) onAuthenticationRequired()
    }
    Column(
        modifier
            .fillMaxSize()
            .background(SakuraPageGradient)
    ) {
        AccountPageHeader(AppCopy.text("copy.account.coupons.text.010"), onBack)
        when {
            // Full-height panes are used only while no coupons are loaded. Once cards exist, a
            // failed later page falls through to the list, which keeps its cards and adds the
            // inline error row.
            state.isLoading && state.coupons.isEmpty() -> LoadingPane(Modifier.weight(1f))
            // The pane's retry button calls refresh, not loadMore.
            state.error != null && state.coupons.isEmpty() -> ErrorPane(
                state.error.orEmpty(),
                viewModel::refresh,
                Modifier.weight(1f)
            )

            else -> LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(32.rpx),
                verticalArrangement = Arrangement.spacedBy(24.rpx)
            ) {
                item {
                    CouponListHeader(state = state)
                }
                // This row appears whenever error is set. Because of the branches above, that only
                // happens here when at least one coupon is loaded.
                state.error?.let { message ->
                    item {
                        CouponListError(message = message)
                    }
                }
                // The branches above mean this placeholder is reached only with no coupons, no
                // initial load running and no error. For example, isLoading false, error null and
                // an empty list give the header followed by the placeholder.
                if (state.coupons.isEmpty()) {
                    item {
                        CouponListEmpty()
                    }
                }
                // Keys must be unique across the list, since LazyColumn rejects duplicate keys, so
                // each coupon id may appear only once.
                items(
                    state.coupons,
                    key = { coupon -> coupon.id }
                ) { coupon ->
                    CouponCard(coupon)
                }
                when {
                    // An empty list gets neither row. A non-empty list gets the load-more row
                    // while hasMore is true, and the end footer once hasMore is false.
                    state.hasMore && state.coupons.isNotEmpty() -> item {
                        CouponListLoadMore(viewModel = viewModel, state = state)
                    }

                    state.coupons.isNotEmpty() -> item {
                        CouponListFooter()
                    }
                }
            }
        }
    }
}

/**
 * Draws one coupon as a ticket: a 206.rpx gradient stub on the left with the amount, details on
 * the right, and two page-coloured circles that cut notches where the stub meets the details.
 */
@Composable
private fun CouponCard(coupon: MemberCoupon) {
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.rpx))
            .background(Color.White)
    ) {
        // IntrinsicSize.Min makes the row as tall as its taller column, so the stub's
        // fillMaxHeight matches the height of the details text.
        Row(
            Modifier.height(IntrinsicSize.Min)
        ) {
            Column(
                modifier = Modifier
                    .width(206.rpx)
                    .fillMaxHeight()
                    .background(Brush.linearGradient(listOf(Color(0xFFFF6B9D), Crimson)))
                    .padding(vertical = 28.rpx),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The deduction is held in cents and turned into yuan by MoneyFormatter before the
                // currency sign is added.
                Text(
                    "¥${MoneyFormatter.yuan(coupon.deductionCents)}",
                    color = Color.White,
                    fontSize = 48.rsp
                )
                // A null minimum spend shows the fallback label instead of a threshold amount.
                Text(
                    coupon.minimumSpendCents?.let {
                        AppCopy.text(
                            "copy.account.coupons.text.016",
                            "amount" to MoneyFormatter.yuan(it)
                        )
                    } ?: AppCopy.text("copy.account.coupons.fallback.002"),
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 20.rsp,
                    modifier = Modifier.padding(top = 14.rpx)
                )
            }
            Column(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 26.rpx, vertical = 24.rpx),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        coupon.title,
                        color = TextPrimary,
                        fontSize = 28.rsp,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(AppCopy.text("copy.account.coupons.text.003"), color = DeepSakura, fontSize = 20.rsp)
                }
                // A blank subtitle is left out, so the validity line moves up.
                if (coupon.subtitle.isNotBlank()) {
                    Text(
                        coupon.subtitle,
                        color = TextSecondary,
                        fontSize = 22.rsp,
                        modifier = Modifier.padding(top = 8.rpx)
                    )
                }
                Text(
                    AppCopy.text(
                        "copy.account.coupons.text.014",
                        "start_date" to couponDate(coupon.validStartTime),
                        "end_date" to couponDate(coupon.validEndTime)
                    ),
                    color = TextTertiary,
                    fontSize = 20.rsp,
                    modifier = Modifier.padding(top = 16.rpx)
                )
                // The code line is shown only when instanceCode is not blank.
                if (coupon.instanceCode.isNotBlank()) {
                    Text(
                        AppCopy.text("copy.account.coupons.text.001", "code" to coupon.instanceCode),
                        color = TextTertiary,
                        fontSize = 20.rsp,
                        modifier = Modifier.padding(top = 8.rpx)
                    )
                }
            }
        }
        // x = 192 is 206 − 14, which puts the 28.rpx circle's centre on the stub's right edge. y =
        // −14 lifts half the circle above the card, and the outer clip cuts that half off, leaving
        // a semicircular notch.
        Box(
            Modifier
                .offset(x = 192.rpx, y = (-14).rpx)
                .size(28.rpx)
                .background(PageBackground, CircleShape)
        )
        // Mirrors the top notch. Aligning to BottomStart and offsetting down by 14 pushes half the
        // circle below the card's clipped bottom edge.
        Box(
            Modifier
                .align(Alignment.BottomStart)
                .offset(x = 192.rpx, y = 14.rpx)
                .size(28.rpx)
                .background(PageBackground, CircleShape)
        )
    }
}

/**
 * Shows state.total, not the number of loaded cards, so the count shown can be larger than the
 * cards on screen.
 */
@Composable
private fun CouponListHeader(state: CouponListState) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The label and the number sit side by side, with 12.rpx of padding before the number.
        Text(AppCopy.text("copy.account.coupons.text.005"), color = TextPrimary, fontSize = 28.rsp)
        Text(
            state.total.toString(),
            color = DeepSakura,
            fontSize = 28.rsp,
            modifier = Modifier.padding(start = 12.rpx)
        )
    }
}

@Composable
private fun CouponListError(message: String) {
    // The message is drawn in Crimson across the full row width, and the cards below stay visible.
    Text(message, color = Crimson, fontSize = 22.rsp, modifier = Modifier.fillMaxWidth())
}

@Composable
private fun CouponListEmpty() {
    EmptyState(
        AppCopy.text("copy.account.coupons.text.012"),
        Icons.Outlined.ConfirmationNumber,
        Modifier.fillMaxWidth()
    )
}

/**
 * Reaching this row requests the next page once per loaded size; after a failed page the row is a
 * tap-to-retry label instead of loading again on its own.
 */
@Composable
private fun CouponListLoadMore(viewModel: CouponViewModel, state: CouponListState) {
    // Because the key is the list size, a page that adds no coupons while hasMore stays true
    // causes no further automatic request. Only the tap label can then ask again.
    LaunchedEffect(state.coupons.size) { viewModel.loadMore() }
    Box(Modifier.fillMaxWidth().padding(vertical = 16.rpx), contentAlignment = Alignment.Center) {
        // While a page is loading, a spinner replaces the label, so the label cannot be tapped
        // during that request.
        if (state.isLoadingMore) {
            CircularProgressIndicator(Modifier.size(40.rpx), color = DeepSakura, strokeWidth = 3.rpx)
        } else {
            Text(
                AppCopy.text("copy.account.coupons.text.002"),
                color = TextSecondary,
                fontSize = 22.rsp,
                modifier = Modifier.clickable(onClick = viewModel::loadMore).padding(12.rpx)
            )
        }
    }
}

/**
 * This footer is only reached once hasMore is false and at least one coupon is loaded, and marks
 * the end of the list.
 */
@Composable
private fun CouponListFooter() {
    Text(
        AppCopy.text("copy.account.coupons.text.015"),
        color = TextTertiary,
        fontSize = 22.rsp,
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.rpx),
        textAlign = TextAlign.Center
    )
}
