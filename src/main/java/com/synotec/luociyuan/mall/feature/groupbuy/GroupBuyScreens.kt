/*
 * Builds the group-buy screens in Compose: an activity card for lists, a detail screen, per-SKU
 * rows with a slot band or stock line, and a bottom sheet for choosing a SKU, a quantity and a
 * coupon. The detail screen reads GroupBuyDetailViewModel.state and sends every user action back
 * through view-model methods. Those methods are openSkuSheet, selectSku, setQuantity,
 * selectCoupon, confirmSkuAndShowPayment and choosePayment, and each sheet appears or hides by a
 * state flag. One-shot fields, userMessage and paidEvent, are handled in LaunchedEffect blocks and
 * then consumed so they fire once. The slot cells, the numeric stock lines and the round tags all
 * come from the SKU's soldCount, totalStock and mySoldCount, plus the activity's groupRounds.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.GroupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.SakuraPaymentSheet
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraGradient
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ProductImagePreview
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.feature.commerce.CheckoutCouponPicker
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraColors
import com.synotec.luociyuan.mall.ui.components.SakuraStepper

// Activity card: square cover with badge and optional presale tag, then title, price range and round count.
@Composable
internal fun GroupBuyActivityCard(activity: GroupBuyActivityBriefDto, onClick: () -> Unit) {
    // The whole card is the click target, so a tap anywhere on the cover or the text calls
    // onClick.
    SakuraCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        // aspectRatio(1f) makes the cover square at any width, and the PinkContainer fill shows
        // wherever the cropped image does not paint.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(PinkContainer)) {
            AsyncImage(
                model = activity.cover,
                contentDescription = activity.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Box stacks later children above earlier ones, so the badge sits over the image. Only
            // its bottom-end corner is rounded, so it tucks flush into the top-start corner.
            Text(
                text = AppCopy.text("copy.groupbuy.badge"),
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = getRsp(21),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .background(GroupBuyYellow, RoundedCornerShape(bottomEnd = getRpx(14)))
                    .padding(horizontal = getRpx(16), vertical = getRpx(8)),
            )
            // The first padding offsets the tag 12 rpx from the corner, and the padding after
            // background pads the text inside the white pill. Swapping them would put the margin
            // inside the pill.
            if (activity.preSale) {
                Text(
                    text = AppCopy.text("copy.groupbuy.list.presale"),
                    color = GroupBuyYellow,
                    fontSize = getRsp(20),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(getRpx(12))
                        .background(androidx.compose.ui.graphics.Color.White, RoundedCornerShape(getRpx(8)))
                        .padding(horizontal = getRpx(12), vertical = getRpx(4)),
                )
            }
        }
        Column(modifier = Modifier.padding(getRpx(20))) {
            // The title is capped at two lines with an ellipsis, so long names do not change the
            // card height past two lines.
            Text(activity.title, color = TextPrimary, fontSize = getRsp(26), maxLines = 2, overflow = TextOverflow.Ellipsis)
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = getRpx(12)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // groupBuyPriceRange collapses to one price when both bounds are equal, so a
                // single-price activity shows no range.
                Text(groupBuyPriceRange(activity.minGroupPrice, activity.maxGroupPrice), color = DeepSakura, fontSize = getRsp(28))
                // The groupRounds count is passed as a string for the "rounds" placeholder of the
                // copy template.
                Text(AppCopy.text("copy.groupbuy.list.rounds", "rounds" to activity.groupRounds.toString()), color = GroupBuyYellow, fontSize = getRsp(22))
            }
        }
    }
}

/**
 * Shows one activity with share, resume-pay and buy actions, then layers the SKU sheet and the
 * payment sheet over it according to flags in the view-model state. Buy and resume actions send
 * signed-out users to onLogin instead of the view model.
 */
@Composable
fun GroupBuyDetailScreen(
    viewModel: GroupBuyDetailViewModel,
    onBack: () -> Unit,
    onPaid: (orderNo: String, amount: Long, paymentMethod: String) -> Unit,
    onShare: (GroupBuyActivityDetailDto) -> Unit,
    modifier: Modifier = Modifier,
    isAuthenticated: Boolean = false,
    onLogin: () -> Unit = {},
    payWithWallet: Boolean = false,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // screen does not consume state updates in the background.
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    // The host is remembered so a queued snackbar survives recomposition.
    val snackbar = remember { SnackbarHostState() }
    // The effect is keyed on the message text. A new message restarts it, and it is consumed only
    // after showSnackbar returns, when the snackbar is dismissed. If the key changes while a
    // snackbar shows, the old coroutine is cancelled before its consumeMessage runs.
    LaunchedEffect(uiState.userMessage) {
        uiState.userMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.consumeMessage()
        }
    }
    // The event is cleared before onPaid runs. So even if onPaid causes this effect to be
    // cancelled or relaunched, the same payment is not reported twice.
    LaunchedEffect(uiState.paidEvent) {
        uiState.paidEvent?.let {
            viewModel.consumePaidEvent()
            onPaid(it.orderNo, it.amount, it.method)
        }
    }
    // Reading detail into a local val lets the lambdas below smart-cast it after the null checks.
    val detail = uiState.detail
    Scaffold(
        modifier = modifier,
        topBar = {
            SakuraHeader(title = "", onBack = onBack) {
                // The share action appears only once detail has loaded, because onShare needs the
                // detail object. The header title is left empty.
                if (detail != null) {
                    Text(
                        text = "分享",
                        modifier = Modifier.clickable { onShare(detail) },
                    )
                }
            }
        },
        bottomBar = {
            if (detail != null) {
                // 有待支付订单时显示「继续支付」描边按钮，其下为「立即拼团」实心按钮。
                Column(
                    modifier = Modifier
                        .background(Color.White)
                        .padding(horizontal = 32.rpx, vertical = 20.rpx),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The outlined resume button appears only while there is a pending order
                    // number. It is dimmed to 40% alpha and made unclickable while a submission is
                    // running, matching the buy button below.
                    if (uiState.pendingOrderNo != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .border(
                                    1.rpx,
                                    groupBuyYellow.copy(alpha = if (uiState.submitting) 0.4f else 1f),
                                    CircleShape,
                                )
                                .clickable(enabled = !uiState.submitting) {
                                    // A signed-in user resumes the pending order's payment
                                    // directly; anyone else is sent to login first.
                                    if (isAuthenticated) viewModel.resumePendingPayment() else onLogin()
                                }
                                .padding(vertical = 18.rpx),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = AppCopy.text("copy.groupbuy.detail.resumePay"),
                                color = groupBuyYellow.copy(alpha = if (uiState.submitting) 0.4f else 1f),
                                fontSize = 24.rsp,
                                maxLines = 1,
                            )
                        }
                    }
                    // The main buy button is 88 rpx tall and disabled while submitting; its label
                    // switches to the in-progress text at the same time.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(88.rpx)
                            .clip(CircleShape)
                            .background(groupBuyYellow)
                            .clickable(enabled = !uiState.submitting) {
                                // The buy button only opens the SKU sheet. An order is placed
                                // later, through confirmSkuAndShowPayment and choosePayment.
                                if (isAuthenticated) viewModel.openSkuSheet() else onLogin()
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = if (uiState.submitting) AppCopy.text("copy.groupbuy.detail.buying") else AppCopy.text("copy.groupbuy.detail.buy"),
                            color = Color.White,
                            fontSize = 30.rsp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        when {
            // The loading pane covers the body only while no detail exists yet, so a refresh with
            // detail already loaded keeps the content visible.
            uiState.isLoading && detail == null -> LoadingPane(Modifier.padding(padding))
            // No detail and no loading means the fetch failed. The pane shows userMessage, or the
            // fallback copy if it is null, and its retry calls refresh. The same message is also
            // sent to the snackbar effect above.
            detail == null -> ErrorPane(
                message = uiState.userMessage ?: AppCopy.text("copy.common.network.fallback.002"),
                onRetry = viewModel::refresh,
                modifier = Modifier.padding(padding),
            )
            else -> GroupBuyDetailContent(dto = detail, modifier = Modifier.padding(padding))
        }
    }
    // SKU 选择面板：规格 / 数量 / 优惠券，确认后显示支付弹层。
    if (uiState.isSkuSheetVisible && detail != null) {
        // This sheet is composed outside the Scaffold, so it overlays the whole screen. It needs
        // detail, so it cannot open before loading finishes.
        GroupBuySkuSheet(
            state = uiState,
            dto = detail,
            onDismiss = viewModel::dismissSkuSheet,
            onSelectSku = viewModel::selectSku,
            onSelectQuantity = viewModel::setQuantity,
            onSubmit = viewModel::confirmSkuAndShowPayment,
            onSelectCoupon = viewModel::selectCoupon,
        )
    }
    // The payment sheet depends only on isPaymentChoiceVisible. Balance passes 2 to choosePayment,
    // while WeChat and Alipay pass 1 with their PaymentChannel, and the WeChat option is enabled
    // only when payWithWallet is true.
    if (uiState.isPaymentChoiceVisible) {
        SakuraPaymentSheet(
            balance = uiState.balance,
            payable = uiState.payableAmount,
            onDismiss = viewModel::dismissPaymentChoice,
            onBalance = { viewModel.choosePayment(2) },
            onWechat = { viewModel.choosePayment(1, PaymentChannel.WECHAT) },
            onAlipay = { viewModel.choosePayment(1, PaymentChannel.ALIPAY) },
            wechatEnabled = payWithWallet,
        )
    }
}

/**
 * Draws the scrollable detail body: an image pager with dot indicator, the title and fixed tags,
 * one card per SKU, and the optional description. A full-screen image preview is drawn on top when
 * previewIndex is set.
 */
@Composable
private fun GroupBuyDetailContent(
    dto: GroupBuyActivityDetailDto,
    modifier: Modifier = Modifier,
) {
    // Both values are keyed on dto.id, so moving to another activity resets the page and closes
    // the preview, while a refresh of the same activity keeps them.
    var bannerIndex by remember(dto.id) { mutableStateOf(0) }
    var previewIndex by remember(dto.id) { mutableStateOf<Int?>(null) }

    // An empty gallery falls back to the cover alone. listOfNotNull drops a null cover, so the
    // list can still be empty, which the banner handles with a title placeholder.
    val spuImages =
        dto.spuImages.ifEmpty { listOfNotNull(dto.cover) }

    LazyColumn(
        modifier =
            modifier
                .fillMaxSize()
                .background(pageBackground),
    ) {
        // The first list item holds the square banner and, below it, the page dots.
        item {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .background(sakuraGradient)
                        .clickable {
                            // Tapping opens the preview at the current page, clamped to the list.
                            // For example, three images and bannerIndex 5 give 2. coerceAtLeast(0)
                            // keeps the upper bound at 0 for an empty list, since coerceIn(0, -1)
                            // would throw.
                            previewIndex =
                                bannerIndex.coerceIn(0, spuImages.lastIndex.coerceAtLeast(0))
                        },
                contentAlignment = Alignment.Center,
            ) {
                if (spuImages.isNotEmpty()) {
                    // pageCount is a lambda, so the pager reads the current image count whenever
                    // it needs it.
                    val pagerState =
                        rememberPagerState(pageCount = { spuImages.size })
                    // snapshotFlow turns currentPage into a flow, and each page change is copied
                    // into bannerIndex so the dots and the preview start page follow swipes.
                    LaunchedEffect(pagerState) {
                        snapshotFlow { pagerState.currentPage }.collectLatest { bannerIndex = it }
                    }
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                    ) { page ->
                        AsyncImage(
                            model = spuImages[page],
                            contentDescription = dto.title,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                } else {
                    // With no images, the banner shows at most the first 12 characters of the
                    // title on the gradient.
                    Text(
                        dto.title.take(12),
                        style =
                            MaterialTheme.typography.displaySmall.copy(
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold,
                            ),
                    )
                }
            }

            // The dots are drawn only for two or more images. The current one is 16 rpx in
            // deepSakura, and the others are 12 rpx in half-transparent tertiary gray.
            if (spuImages.size > 1) {
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.rpx),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    spuImages.forEachIndexed { index, _ ->
                        val selected = index == bannerIndex
                        Box(
                            modifier =
                                Modifier
                                    .padding(horizontal = 3.rpx)
                                    .size(if (selected) 16.rpx else 12.rpx)
                                    .clip(CircleShape)
                                    .background(
                                        if (selected) deepSakura else textTertiary.copy(alpha = 0.5f),
                                    ),
                        )
                    }
                }
            }
        }

        // The title block always shows the same three tag labels, whatever the activity data.
        item {
            Column(
                modifier = Modifier.padding(28.rpx),
                verticalArrangement = Arrangement.spacedBy(24.rpx),
            ) {
                Text(
                    dto.title,
                    style =
                        MaterialTheme.typography.headlineSmall.copy(
                            color = textPrimary,
                            fontWeight = FontWeight.SemiBold,
                        ),
                )

                Row(horizontalArrangement = Arrangement.spacedBy(16.rpx)) {
                    KawaiiTag("现货")
                    KawaiiTag("全国配送")
                    KawaiiTag("3 天出货")
                }
            }
        }

        // The SKU cards sit in a single list item, so they are laid out together rather than
        // lazily one by one.
        item {
            Column(
                modifier = Modifier.padding(horizontal = 28.rpx),
                verticalArrangement = Arrangement.spacedBy(24.rpx),
            ) {
                // One card per SKU, in the order of skuList.
                dto.skuList.forEach { sku ->
                    SakuraCard {
                        Column(
                            modifier = Modifier.padding(16.rpx),
                            verticalArrangement = Arrangement.spacedBy(12.rpx),
                        ) {
                            // The activity's groupRounds is passed down so each row can work out
                            // its own round tag and position text.
                            GroupBuySkuSlotRow(
                                dto = sku,
                                activityRounds = dto.groupRounds,
                            )
                        }
                    }
                }
            }
        }

        // A blank description adds no item at all, so no empty padded block appears.
        if (dto.description.isNotBlank()) {
            item {
                Text(
                    dto.description,
                    modifier = Modifier.padding(28.rpx),
                    style =
                        MaterialTheme.typography.bodyMedium.copy(
                            color = textSecondary,
                            lineHeight = 38.rsp,
                        ),
                )
            }
        }
    }
    // The preview is drawn after the LazyColumn and overlays it, and dismissing it sets
    // previewIndex back to null.
    previewIndex?.let { idx ->
        ProductImagePreview(
            imageUrls = spuImages,
            initialPage = idx,
            title = dto.title,
            onDismiss = { previewIndex = null },
        )
    }
}

// Small pill label under the detail title.
@Composable
private fun KawaiiTag(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .background(pinkContainer, CircleShape)
            .padding(horizontal = 16.rpx, vertical = 6.rpx),
        color = deepSakura,
        fontSize = 22.rsp,
    )
}

/**
 * Shows one SKU's cover, label and group price, then either a numeric stock line or a slot band
 * with a position line, and finally the round tag. When soldOut is true, the image is drawn at 40%
 * alpha and the text turns tertiary gray.
 */
@Composable
private fun GroupBuySkuSlotRow(
    dto: GroupBuySkuDto,
    activityRounds: Long,
) {
    val soldOut = dto.soldOut
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // The cover is 96 rpx wide at a 5:7 ratio with Fit scaling, so the whole image shows,
        // letterboxed on the pink background if needed.
        AsyncImage(
            model = dto.cover,
            contentDescription = dto.specsLabel,
            modifier =
                Modifier
                    .width(96.rpx)
                    .aspectRatio(5f / 7f)
                    .clip(RoundedCornerShape(12.rpx))
                    .background(pinkContainer),
            contentScale = ContentScale.Fit,
            alpha = if (soldOut) 0.4f else 1f,
        )
        // weight(1f) gives the text column all the width left beside the fixed-width cover.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(start = 20.rpx),
        ) {
            Text(
                dto.specsLabel,
                color = if (soldOut) textTertiary else textPrimary,
                fontSize = 26.rsp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // groupPrice is a Long passed through MoneyFormatter.yuan, with the yuan sign added
            // here.
            Text(
                "¥${MoneyFormatter.yuan(dto.groupPrice)}",
                modifier = Modifier.padding(top = 6.rpx),
                color = if (soldOut) textTertiary else deepSakura,
                fontSize = 26.rsp,
            )
            Spacer(Modifier.height(10.rpx))
            // 数量模式显示库存文案，否则显示格子条与所在位置
            if (groupBuyNumericMode(dto.totalStock)) {
                // A sold-out SKU shows the sold/total line plus the sold-out copy. Otherwise the
                // numeric line also names the next position, soldCount + 1, so 7 sold gives
                // position 8.
                val base =
                    if (soldOut) {
                        AppCopy.text(
                            "copy.groupbuy.detail.stockLine",
                            "sold" to dto.soldCount.toString(),
                            "total" to dto.totalStock.toString(),
                        ) + " · " + AppCopy.text("copy.groupbuy.detail.soldOut")
                    } else {
                        AppCopy.text(
                            "copy.groupbuy.detail.numericLine",
                            "sold" to dto.soldCount.toString(),
                            "total" to dto.totalStock.toString(),
                            "position" to (dto.soldCount + 1L).toString(),
                        )
                    }
                // A null mySoldCount counts as zero, and the user's own count is appended only
                // when it is above zero.
                val mine = dto.mySoldCount ?: 0L
                Text(
                    text =
                        if (mine > 0L) {
                            "$base · " + AppCopy.text("copy.groupbuy.detail.mineLine", "count" to mine.toString())
                        } else {
                            base
                        },
                    color = if (soldOut) textTertiary else textSecondary,
                    fontSize = 22.rsp,
                )
            } else {
                // The band uses the default pendingQuantity of 1, so exactly one upcoming slot is
                // passed to groupBuySlotStates.
                GroupBuySlotBand(dto)
                Text(
                    text = groupBuyPositionLine(dto, activityRounds),
                    modifier = Modifier.padding(top = 8.rpx),
                    color = if (soldOut) textTertiary else textSecondary,
                    fontSize = 22.rsp,
                )
            }
            // The round tag is drawn under both variants, and it hides itself for sold-out SKUs.
            GroupBuyRoundTagView(dto, activityRounds)
        }
    }
}

/**
 * Turns one SKU's counts into a list of slot states through groupBuySlotStates and draws one cell
 * per state. A null mySoldCount is passed as 0, and pendingQuantity is the number of slots about
 * to be taken.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GroupBuySlotBand(
    sku: GroupBuySkuDto,
    pendingQuantity: Long = 1L,
) {
    val slotStates =
        groupBuySlotStates(
            sku.soldCount,
            sku.totalStock,
            sku.mySoldCount ?: 0L,
            pendingQuantity,
        )
    // FlowRow wraps the cells onto further lines once a line is full, with 6 rpx gaps both across
    // and down.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(getRpx(6)),
        verticalArrangement = Arrangement.spacedBy(getRpx(6)),
    ) {
        slotStates.forEach { state -> GroupBuySlotCell(state) }
    }
}

/**
 * Every state is drawn as a 40 rpx square with 8 rpx corners. MINE is filled deepSakura with a
 * white label, SOLD is translucent pink, YOU has a yellow outline with a bold label, and EMPTY is
 * the soft container color.
 */
@Composable
private fun GroupBuySlotCell(state: GroupBuySlotState) {
    when (state) {
        GroupBuySlotState.MINE -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(deepSakura, RoundedCornerShape(getRpx(8))),
                contentAlignment = Alignment.Center,
            ) {
                Text(AppCopy.text("copy.groupbuy.detail.slotMine"), color = Color.White, fontSize = getRsp(20))
            }
        }
        GroupBuySlotState.SOLD -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(sakuraPink.copy(alpha = 0.45f), RoundedCornerShape(getRpx(8))),
            )
        }
        GroupBuySlotState.YOU -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .border(1.5.dp, groupBuyYellow, RoundedCornerShape(getRpx(8))),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    AppCopy.text("copy.groupbuy.detail.slotYou"),
                    color = groupBuyYellow,
                    fontSize = getRsp(20),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        GroupBuySlotState.EMPTY -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(softContainer, RoundedCornerShape(getRpx(8))),
            )
        }
    }
}

/**
 * Draws a legend row of four swatches, one per slot state.
 */
@Composable
internal fun GroupBuySlotLegend() {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = getRpx(8)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(24)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // These colors repeat the ones in GroupBuySlotCell, so a color change there must be made
        // here as well or the legend will mismatch.
        LegendDot(deepSakura, AppCopy.text("copy.groupbuy.detail.legendMine"))
        LegendDot(sakuraPink.copy(alpha = 0.45f), AppCopy.text("copy.groupbuy.detail.legendSold"))
        LegendDot(groupBuyYellow, AppCopy.text("copy.groupbuy.detail.legendYou"))
        LegendDot(softContainer, AppCopy.text("copy.groupbuy.detail.legendEmpty"))
    }
}

// Small composables that draw a legend dot, the round tag of a group-buy item, and
// the text line describing a user's position in the group-buy round.

@Composable
private fun LegendDot(
    color: Color,
    label: String,
) {
    // Draws a 20 rpx swatch with 4 rpx corners, followed by the label in tertiary gray, 8 rpx to
    // its right.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(getRpx(20))
                .background(
                    color = color,
                    shape = RoundedCornerShape(getRpx(4)),
                ),
        )
        Text(
            text = label,
            modifier = Modifier.padding(start = getRpx(8)),
            color = textTertiary,
            fontSize = getRsp(20),
        )
    }
}

/**
 * Draws the tag chosen by groupBuyRoundTag from the SKU's soldCount and the activity's round
 * count, and draws nothing for a sold-out SKU or for NONE.
 */
@Composable
private fun GroupBuyRoundTagView(dto: GroupBuySkuDto, activityRounds: Long) {
    if (dto.soldOut) return
    when (groupBuyRoundTag(dto.soldCount, activityRounds)) {
        GroupBuyRoundTag.LAGGING -> {
            // Both tags name round activityRounds + 1, so an activity at round 3 shows 4. LAGGING
            // is a filled yellow pill with white text, while AHEAD is a soft gray pill.
            Text(
                text = AppCopy.text(
                    key = "copy.groupbuy.detail.laggingTag",
                    parameters = *arrayOf("round" to (activityRounds + 1).toString()),
                ),
                modifier = Modifier
                    .padding(top = getRpx(10))
                    .background(groupBuyYellow, CircleShape)
                    .padding(horizontal = getRpx(16), vertical = getRpx(6)),
                color = Color.White,
                fontSize = getRsp(20),
            )
        }
        GroupBuyRoundTag.AHEAD -> {
            Text(
                text = AppCopy.text(
                    key = "copy.groupbuy.detail.aheadTag",
                    parameters = *arrayOf("round" to (activityRounds + 1).toString()),
                ),
                modifier = Modifier
                    .padding(top = getRpx(10))
                    .background(softContainer, CircleShape)
                    .padding(horizontal = getRpx(16), vertical = getRpx(6)),
                color = textTertiary,
                fontSize = getRsp(20),
            )
        }
        GroupBuyRoundTag.NONE -> Unit
    }
}

/**
 * Builds the text under the slot band. A sold-out SKU gets either the grouped line, with the
 * user's count and the current round, or plain sold-out copy. An open SKU gets the stock line, the
 * next position and, if the user holds slots, their count.
 */
private fun groupBuyPositionLine(sku: GroupBuySkuDto, activityRounds: Long): String {
    val mine = sku.mySoldCount ?: 0L
    return if (sku.soldOut) {
        // The grouped copy uses activityRounds as it is, unlike the round tags, which add one.
        if (mine > 0) {
            AppCopy.text(
                key = "copy.groupbuy.detail.mineGrouped",
                parameters = *arrayOf(
                    "count" to mine.toString(),
                    "round" to activityRounds.toString(),
                ),
            )
        } else {
            AppCopy.text("copy.groupbuy.detail.soldOut")
        }
    } else {
        // The next open slot follows the sold ones, so 4 sold gives position 5.
        val position = sku.soldCount + 1
        // A user who already holds slots gets the "again" wording for the same position number.
        val positionText = AppCopy.text(
            key = if (mine > 0) "copy.groupbuy.detail.positionAgain" else "copy.groupbuy.detail.position",
            parameters = *arrayOf("position" to position.toString()),
        )
        // For example, 4 of 10 sold with mine 2 gives the stock line, then position 5 with the
        // "again" wording, then the mine line with count 2, joined by " · ".
        AppCopy.text(
            key = "copy.groupbuy.detail.stockLine",
            parameters = *arrayOf(
                "sold" to sku.soldCount.toString(),
                "total" to sku.totalStock.toString(),
            ),
        ) + " · " + positionText + if (mine > 0) " · " + AppCopy.text(
            key = "copy.groupbuy.detail.mineLine",
            parameters = *arrayOf("count" to mine.toString()),
        ) else ""
    }
}

// Bottom sheet for choosing a SKU and quantity, with its coupon sheet and image preview.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GroupBuySkuSheet(
    state: GroupBuyDetailState,
    dto: GroupBuyActivityDetailDto,
    onDismiss: () -> Unit,
    onSelectSku: (Long) -> Unit,
    onSelectQuantity: (Int) -> Unit,
    onSubmit: () -> Unit,
    onSelectCoupon: (CommerceCouponDto?) -> Unit,
) {
    // Both values are remembered inside the sheet, so they reset whenever the SKU sheet leaves
    // composition.
    val previewImage = remember { mutableStateOf<String?>(null) }
    val showCouponSheet = remember { mutableStateOf(false) }
    // A dismiss request is ignored while submitting, so the sheet stays open during an order.
    // skipPartiallyExpanded opens it straight to full height.
    ModalBottomSheet(
        onDismissRequest = { if (!state.submitting) onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)),
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(getRpx(30)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The header shows the selected SKU's cover. It falls back to the activity cover
                // when nothing is selected, no SKU matches the id, or the match has a null cover.
                AsyncImage(
                    model = state.selectedSkuId?.let { dto.skuList.firstOrNull { sku -> sku.skuId == it }?.cover }
                        ?: dto.cover,
                    modifier = Modifier.size(getRpx(200)).background(Color(0xFFF5F5F5), RoundedCornerShape(getRpx(8))).clickable {
                        // The tap resolves the image the same way as the header, so the preview
                        // matches what is shown.
                        previewImage.value = dto.skuList.firstOrNull { it.skuId == state.selectedSkuId }?.cover ?: dto.cover
                    },
                    contentDescription = dto.title,
                )
                Spacer(modifier = Modifier.width(getRpx(24)))
                Column(modifier = Modifier.weight(1f)) {
                    // The header price is the activity-wide range, not the selected SKU's price.
                    Text(groupBuyPriceRange(dto.minGroupPrice, dto.maxGroupPrice), fontSize = getRsp(42), color = SakuraColors.Primary, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.height(getRpx(8)))
                    // Stock is the sum of availableStock over every SKU, whatever is selected, so
                    // stocks of 3, 0 and 5 show 8.
                    Text("库存 ${dto.skuList.sumOf { it.availableStock }}", fontSize = getRsp(26), color = SakuraColors.TextSecondary)
                }
            }

            Spacer(modifier = Modifier.height(getRpx(24)))
            Text("选择规格", fontSize = getRsp(30), fontWeight = FontWeight.Medium)
            // chunked(3) splits the SKUs into rows of three, so 7 SKUs give rows of 3, 3 and 1.
            val skuChunks = dto.skuList.chunked(3)
            skuChunks.forEach { rowSkus ->
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(getRpx(16)),
                ) {
                    rowSkus.forEach { sku ->
                        val selected = state.selectedSkuId == sku.skuId
                        // Only SKUs that are not sold out are enabled. The selected
                        // highlight is still drawn from selectedSkuId, even for a disabled SKU.
                        Button(
                            onClick = { onSelectSku(sku.skuId) },
                            modifier = Modifier
                                .weight(1f)
                                .padding(top = getRpx(16)),
                            enabled = !sku.soldOut,
                            shape = RoundedCornerShape(getRpx(24)),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (selected) SakuraColors.Primary else Color.White,
                                contentColor = if (selected) Color.White else SakuraColors.Text,
                            ),
                            border = BorderStroke(getRpx(2), if (selected) SakuraColors.Primary else SakuraColors.Border),
                            contentPadding = PaddingValues(horizontal = getRpx(12), vertical = getRpx(20)),
                        ) {
                            // The label and price share up to three centered lines inside the
                            // button.
                            Text("${sku.specsLabel} ¥${MoneyFormatter.yuan(sku.groupPrice)}", fontSize = getRsp(26), maxLines = 3, textAlign = androidx.compose.ui.text.style.TextAlign.Center, lineHeight = getRsp(32))
                        }
                    }
                    // Weighted spacers fill out a short last row so every button keeps one third
                    // of the width. For 7 SKUs, the last row gets two spacers.
                    repeat(3 - rowSkus.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }

            Spacer(modifier = Modifier.height(getRpx(30)))
            Text("数量", fontSize = getRsp(30), fontWeight = FontWeight.Medium)
            // The stepper passes the current quantity plus or minus one and leaves any limit to
            // onSelectQuantity.
            SakuraStepper(value = state.quantity, decrease = { onSelectQuantity(state.quantity - 1) }, increase = { onSelectQuantity(state.quantity + 1) })

            // The coupon button appears only when coupons exist, and its label changes once a
            // coupon is selected.
            if (state.availableCoupons.isNotEmpty()) {
                com.synotec.luociyuan.mall.ui.components.SakuraButton(
                    text = if (state.selectedCoupon != null) "已选优惠券" else "选择优惠券",
                    onClick = { showCouponSheet.value = true },
                    modifier = Modifier
                        .padding(top = getRpx(24))
                        .fillMaxWidth()
                        .height(getRpx(100)),
                )
            }

            // This is disabled while submitting, so repeated taps cannot send a second order.
            com.synotec.luociyuan.mall.ui.components.SakuraButton(
                text = "立即购买",
                onClick = onSubmit,
                enabled = !state.submitting,
                modifier = Modifier
                    .padding(top = getRpx(24))
                    .fillMaxWidth()
                    .height(getRpx(90)),
            )
        }
    }
    // The preview gets a one-image list opened at page 0, and dismissing it clears previewImage.
    previewImage.value?.let { image ->
        ProductImagePreview(listOf(image), 0, dto.title, { previewImage.value = null })
    }

    // The coupon sheet is a second ModalBottomSheet with its own state, opened over the SKU sheet.
    // Dismissing it only clears the local flag.
    if (showCouponSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showCouponSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)),
            containerColor = Color.White,
        ) {
            // The picker's height is fixed at 720 rpx, so a long coupon list scrolls inside it
            // rather than growing the sheet.
            Column(modifier = Modifier.padding(getRpx(32))) {
                Text(
                    text = AppCopy.text("copy.commerce.checkout.text.033"),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = getRpx(30), top = getRpx(10)),
                    fontSize = getRsp(32),
                    textAlign = TextAlign.Center,
                )
                // Picking a coupon keeps the sheet open; the button below closes it.
                com.synotec.luociyuan.mall.feature.commerce.CheckoutCouponPicker(
                    coupons = state.availableCoupons,
                    selected = state.selectedCoupon,
                    onSelect = onSelectCoupon,
                    modifier = Modifier.height(getRpx(720)),
                )
                // This button only closes the coupon sheet. The selection has already been sent
                // through onSelectCoupon.
                com.synotec.luociyuan.mall.ui.components.SakuraButton(
                    text = AppCopy.text("copy.commerce.checkout.button.001"),
                    onClick = { showCouponSheet.value = false },
                    modifier = Modifier
                        .padding(top = getRpx(24))
                        .fillMaxWidth()
                        .height(getRpx(72)),
                )
            }
        }
    }
}

/**
 * Equal bounds give one price, for example min and max both 1990 give a single formatted amount.
 * Otherwise both amounts appear, joined by " ~ ", each with its own yuan sign.
 */
private fun groupBuyPriceRange(min: Long, max: Long): String {
    return if (min == max) "¥${MoneyFormatter.yuan(min)}" else "¥${MoneyFormatter.yuan(min)} ~ ¥${MoneyFormatter.yuan(max)}"
}
