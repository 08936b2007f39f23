/*
 * Composable building blocks for the exchange screens: a header with an optional share action, a
 * one-line banner for a message or error, a card that summarizes an exchange listing, and a
 * compact item row. All shown copy is looked up through AppCopy keys, with placeholders such as
 * "count" filled from listing data. The listing card is the only part with its own state: each
 * offer tile remembers a failure text that Coil's request listener sets or clears. While that text
 * is set, it is shown in place of the image. The card's click callback drives both the whole card
 * and its main button, while withdrawing goes through a separate, optional callback.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraPillButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * The trailing slot is built only when onShare is non-null, so without a share handler the header
 * gets a null trailing and no icon button is composed; onBack is passed through unchanged.
 */
@Composable
fun ExchangeTopBar(title: String, onBack: (() -> Unit)? = null, onShare: (() -> Unit)? = null) {
    SakuraHeader(
        title = title,
        onBack = onBack,
        trailing = onShare?.let { share -> { IconButton(onClick = share, content = shareIconContent) } },
    )
}

@Composable
fun ExchangeMessage(message: String?, error: String?) {
    // The error takes priority over the message, and when both are null the function returns
    // before emitting anything, so no empty banner takes up space; e.g. message "Saved" with error
    // "Timeout" shows only "Timeout".
    val text = error ?: message ?: return
    // The container and text colors both depend on whether error is non-null, so a plain message
    // uses softContainer with onSurface text and an error uses the theme's error container pair.
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), RoundedCornerShape(12.dp), if (error != null) MaterialTheme.colorScheme.errorContainer else softContainer) { Text(text, Modifier.padding(12.dp), color = if (error != null) MaterialTheme.colorScheme.onErrorContainer else MaterialTheme.colorScheme.onSurface) }
}

/**
 * Renders one listing in three bands (member header, offers-for-want exchange row, status and
 * actions); the whole card and its main button both call onClick.
 */
@Composable
fun ExchangeListingCard(listing: ExchangeListingDto, mine: Boolean, onClick: () -> Unit, onWithdraw: (() -> Unit)? = null) {
    // Only the first entry of wants is previewed; with an empty wants list this is null, so the
    // preview image gets a null model and the title falls back to the default copy.
    val want = listing.wants.firstOrNull()
    SakuraCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        Column(Modifier.padding(24.rpx)) {
            // 头部：用户信息
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar is cropped into a circle and has no content description.
                AsyncImage(listing.memberAvatar, null, Modifier.size(56.rpx).clip(CircleShape), contentScale = ContentScale.Crop)

                Column(Modifier.weight(1f).padding(start = 16.rpx)) {
                    // A null nickname is replaced by fallback copy; createdAt below is shown
                    // as-is, or as empty text when null.
                    Text(listing.memberNick ?: AppCopy.text("copy.exchange.market.fallback.001"), fontSize = 26.rsp, color = textPrimary)
                    Text(listing.createdAt ?: "", fontSize = 18.rsp, color = textTertiary, modifier = Modifier.padding(top = 2.rpx))
                }

                Column(horizontalAlignment = Alignment.End) {
                    // Both badge flags are Int values compared with 1; any other value, including
                    // 0 or an unexpected code, hides the badge.
                    if (listing.passwordRequired == 1) {
                        Text(
                            text = AppCopy.text("copy.exchange.market.text.038"),
                            fontSize = 20.rsp,
                            color = sakuraPink,
                            modifier = Modifier
                                .background(softContainer, RoundedCornerShape(8.rpx))
                                .padding(horizontal = 14.rpx, vertical = 6.rpx),
                        )
                    }
                    if (listing.allowMagicCard == 1) {
                        // The top padding separates this badge from the password badge when both
                        // are shown in the same right-aligned column.
                        Text(
                            text = AppCopy.text("copy.exchange.market.text.017"),
                            fontSize = 20.rsp,
                            color = electricPurple,
                            modifier = Modifier
                                .padding(top = 6.rpx)
                                .background(Color(0xFFF0E8FF), RoundedCornerShape(8.rpx))
                                .padding(horizontal = 14.rpx, vertical = 6.rpx),
                        )
                    }
                }
            }

            // 中间：物品交换显示
            Row(
                modifier = Modifier
                    .padding(top = 20.rpx)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.rpx))
                    .background(softContainer)
                    .padding(16.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 左侧：所给物品（offers）
                Column(modifier = Modifier.weight(1f)) {
                    // The heading count is the number of offer entries, inserted into the copy's
                    // "count" placeholder; e.g. three offers give "3".
                    Text(AppCopy.text("copy.exchange.market.text.024", "count" to "${listing.offers.size}"), fontSize = 20.rsp, color = textTertiary)
                    LazyRow(modifier = Modifier.padding(top = 10.rpx), horizontalArrangement = Arrangement.spacedBy(10.rpx)) {
                        // Keying items by subOrderId keeps each tile's remembered failure text
                        // attached to the same offer when the list changes; Compose lazy layouts
                        // reject duplicate keys, so subOrderId must be unique within one listing.
                        items(listing.offers, key = { it.subOrderId }) { offer ->
                            var failedReason by remember(offer.skuCover, offer.subOrderId) { mutableStateOf<String?>(null) }
                            Box(
                                modifier = Modifier
                                    .size(120.rpx)
                                    .clip(RoundedCornerShape(12.rpx))
                                    .background(Color.White)
                                    .border(0.5.dp, outlinePink, RoundedCornerShape(12.rpx)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // failedReason is remembered per skuCover and subOrderId, so it
                                // resets only when either changes; while it is non-null the text
                                // replaces the image and no new request is made. When it is null,
                                // let yields null and the elvis branch composes AsyncImage, whose
                                // error listener stores the classified text and whose success
                                // listener clears it.
                                failedReason?.let {
                                    Text(
                                        text = failedReason ?: "",
                                        color = textTertiary,
                                        fontSize = 22.rsp,
                                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                                    )
                                } ?: AsyncImage(
                                    model = ImageRequest.Builder(androidx.compose.ui.platform.LocalContext.current)
                                        .data(offer.skuCover)
                                        .listener(
                                            onSuccess = { _, _ -> failedReason = null },
                                            onError = { _, result ->
                                                failedReason = classifyProductImageFailure(result, offer.skuCover)
                                            },
                                        )
                                        .build(),
                                    contentDescription = offer.spuTitle,
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(8.rpx),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    }
                }

                // 换购符号
                Text("⇄", fontSize = 32.rsp, modifier = Modifier.padding(horizontal = 12.rpx), color = sakuraPink)

                // 右侧：换购物品（wants）
                Column(modifier = Modifier.width(156.rpx), horizontalAlignment = Alignment.End) {
                    // The want column has a fixed 156-rpx width, so the weighted offers column on
                    // the left takes whatever width remains after it and the arrow.
                    Text(AppCopy.text("copy.exchange.market.text.019"), fontSize = 20.rsp, color = textTertiary)
                    Box {
                        // The preview uses a fixed portrait size with Fit scaling, so covers of
                        // any aspect ratio stay whole inside the bordered box.
                        AsyncImage(
                            model = want?.skuCover,
                            contentDescription = want?.spuTitle,
                            modifier = Modifier
                                .padding(top = 10.rpx)
                                .size(140.rpx, 196.rpx)
                                .clip(RoundedCornerShape(12.rpx))
                                .background(Color.White)
                                .border(0.5.dp, outlinePink, RoundedCornerShape(12.rpx)),
                            contentScale = ContentScale.Fit,
                        )
                    }
                    // The wanted item's title is limited to one ellipsized line so a long name
                    // cannot stretch the fixed-width column.
                    Text(want?.spuTitle ?: AppCopy.text("copy.exchange.market.fallback.002"), fontSize = 20.rsp, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The shown want count comes from wantItemCount, not from the size of wants,
                    // so it can differ from the single previewed item.
                    Text(AppCopy.text("copy.exchange.market.text.006", "count" to "${listing.wantItemCount}"), fontSize = 18.rsp, color = textTertiary)
                }
            }

            // 底部：状态和操作按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The status label takes the weighted space, pushing the withdraw and main buttons
                // to the right edge; a null label shows as empty text.
                Text(listing.statusLabel ?: "", fontSize = 20.rsp, color = textTertiary, modifier = Modifier.weight(1f))
                // Withdraw appears only when all three hold: the listing is the viewer's own, its
                // status is 1, and a callback was supplied; e.g. an own listing with status 2
                // shows only the main button.
                if (mine && listing.status == 1 && onWithdraw != null) {
                    SakuraPillButton(AppCopy.text("copy.exchange.market.text.029"), onWithdraw, Modifier.padding(end = 12.rpx))
                }
                // The label switches on mine, but both labels trigger the same onClick that the
                // card itself uses.
                SakuraButton(if (mine) AppCopy.text("copy.exchange.market.text.034") else AppCopy.text("copy.exchange.market.text.015"), onClick, Modifier.height(56.rpx))
            }
        }
    }
}

/**
 * Text shown in place of an offer image that failed to load.
 */
@Suppress("UNUSED_PARAMETER")
private fun classifyProductImageFailure(result: ErrorResult, url: String?): String =
    if (url.isNullOrBlank()) AppCopy.text("copy.exchange.market.fallback.002") else AppCopy.text("copy.common.network.fallback.002")

/**
 * A generic row with a fixed 58-dp image, a title on one ellipsized line, a smaller subtitle and
 * optional trailing text in the primary color; the caller's modifier is applied before the full
 * width and vertical padding are added.
 */
@Composable
fun ExchangeItemRow(imageUrl: String?, title: String, subtitle: String, trailing: String? = null, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The title doubles as the image's content description, and Crop fills the square even
        // when the source has a different aspect ratio.
        AsyncImage(imageUrl, title, Modifier.size(58.dp), contentScale = ContentScale.Crop)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis); Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        // Trailing text is composed only when given, so the weighted column stretches to the row's
        // end otherwise.
        if (trailing != null) Text(trailing, color = MaterialTheme.colorScheme.primary)
    }
}
