package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ProductImagePreview
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import kotlinx.coroutines.flow.collectLatest

@Composable
private fun GroupBuyDetailContent(
    dto: GroupBuyActivityDetailDto,
    modifier: Modifier = Modifier,
) {
    // Keyed on dto.id, so opening another activity resets the banner to page 0 and closes any open
    // preview.
    var bannerIndex by remember(dto.id) { mutableStateOf(0) }
    var previewIndex by remember(dto.id) { mutableStateOf<Int?>(null) }

    // A null cover is dropped, so this list can still be empty when there are no spu images and no
    // cover.
    val spuImages =
        dto.spuImages.ifEmpty { listOfNotNull(dto.cover) }

    LazyColumn(
        modifier =
            modifier
                .fillMaxSize()
                .background(pageBackground),
    ) {
        item {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .heroGradient()
                        .clickable {
                            // With no images lastIndex is -1, so coerceAtLeast(0) keeps the range
                            // at 0..0, because coerceIn throws when max is below min. With 3
                            // images, a stale bannerIndex of 5 becomes 2.
                            previewIndex =
                                bannerIndex.coerceIn(0, spuImages.lastIndex.coerceAtLeast(0))
                        },
                contentAlignment = Alignment.Center,
            ) {
                if (spuImages.isNotEmpty()) {
                    val pagerState =
                        rememberPagerState(pageCount = { spuImages.size })
                    LaunchedEffect(pagerState) {
                        // Copies the settled pager page into bannerIndex. The indicator dots and
                        // the tap-to-preview index both read from it. collectLatest keeps only the
                        // newest page.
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
                    // Fallback shown when there is no image at all. take(12) returns the whole
                    // title when it is shorter than 12 characters.
                    Text(
                        dto.title.take(12),
                        style =
                            MaterialTheme.typography.displaySmall.copy(
                                color = heroTextWhite,
                                fontWeight = FontWeight.SemiBold,
                            ),
                    )
                }
            }

            // Dots are only shown when there is more than one image to swipe between. The selected
            // dot is drawn larger and in the accent colour.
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

        item {
            Column(
                modifier = Modifier.padding(28.rpx),
                verticalArrangement = Arrangement.spacedBy(24.rpx),
            ) {
                if (dto.isBlindBox) {
                    BlindBoxOddsRow(
                        buyPrice = dto.blindBoxPrice?.let { "¥${MoneyFormatter.yuan(it)}" },
                        skus = dto.skus,
                        labelTemplate = "大盲盒（%s 赔率参考）",
                    )
                }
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

        item {
            Column(
                modifier = Modifier.padding(horizontal = 28.rpx),
                verticalArrangement = Arrangement.spacedBy(24.rpx),
            ) {
                val skuTypeLabels = mapOf(1 to "低客单区", 2 to "中客单区")
                // A null skuType counts as type 1. groupBy keeps the order in which each type
                // first appears, so sections follow the order of the skus list.
                dto.skus.groupBy { it.skuType ?: 1 }.forEach { (type, skus) ->
                    Text(
                        skuTypeLabels[type] ?: "其他区",
                        style =
                            MaterialTheme.typography.titleSmall.copy(
                                color = deepSakura,
                                fontWeight = FontWeight.Bold,
                            ),
                    )
                    skus.forEach { sku ->
                        MallCardElevated {
                            Column(
                                modifier = Modifier.padding(16.rpx),
                                verticalArrangement = Arrangement.spacedBy(12.rpx),
                            ) {
                                GroupBuySkuSlotRow(
                                    dto = sku,
                                    activityRounds = dto.activityRounds,
                                )
                                if (sku.isTopContributor) {
                                    TopContributorRibbon(
                                        period = sku.freePeriodType,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // A blank description adds no list item, so no empty padded block is left at the bottom.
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
    // This is emitted outside the LazyColumn, so the preview stays open when the hero item scrolls
    // off screen and its content is disposed.
    previewIndex?.let { idx ->
        ProductImagePreview(
            imageUrls = spuImages,
            startIndex = idx,
            title = dto.title,
            onClose = { previewIndex = null },
        )
    }
}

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
            Text(
                "¥${MoneyFormatter.yuan(dto.groupPrice)}",
                modifier = Modifier.padding(top = 6.rpx),
                color = if (soldOut) textTertiary else deepSakura,
                fontSize = 26.rsp,
            )
            Spacer(Modifier.height(10.rpx))
            // 数量模式显示库存文案，否则显示格子条与所在位置
            if (groupBuyNumericMode(dto.totalStock)) {
                val base =
                    if (soldOut) {
                        // Once sold out, the stock line is joined with the sold-out text using " ·
                        // ". The position is no longer shown.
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
                // A null mySoldCount is treated as zero, and then the personal-count suffix is
                // left off.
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
                // In slot mode the band and the position line replace the numeric stock text. The
                // round tag below is shown in both modes.
                GroupBuySlotBand(dto)
                Text(
                    text = groupBuyPositionLine(dto, activityRounds),
                    modifier = Modifier.padding(top = 8.rpx),
                    color = if (soldOut) textTertiary else textSecondary,
                    fontSize = 22.rsp,
                )
            }
            GroupBuyRoundTagView(dto, activityRounds)
        }
    }
}
