package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.EmptyState
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraPageGradient
import com.synotec.luociyuan.mall.ui.components.rpx

@Composable
fun ExchangeOrderDetailScreen(viewModel: ExchangeOrderDetailViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val detail = state.detail
    Scaffold(
        topBar = {
            ExchangeTopBar(AppCopy.text("copy.exchange.order.text.016"), onBack)
        },
    ) { padding ->
        when {
            // Loading is checked first, so the spinner wins even when stale detail exists. The
            // error pane appears only once loading is false and detail is still null.
            state.loading -> LoadingPane(Modifier.padding(padding))
            detail == null -> ErrorPane(
                message = state.error ?: AppCopy.text("copy.exchange.order.fallback.003"),
                onRetry = onBack,
                modifier = Modifier.padding(padding),
            )
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(ExchangePageGradient),
                contentPadding = PaddingValues(horizontal = 32.rpx, vertical = 20.rpx),
                verticalArrangement = Arrangement.spacedBy(20.rpx),
            ) {
                item {
                    ExchangeOrderDetailHeaderItem(detail)
                }
                // The position in this list becomes the section index: received items are 0 and
                // given items are 1. Reordering the pairs changes the index each section gets.
                listOf(
                    AppCopy.text("copy.exchange.order.text.009") to detail.gotItems,
                    AppCopy.text("copy.exchange.order.text.010") to detail.gaveItems,
                ).forEachIndexed { index, (title, items) ->
                    item {
                        ExchangeItemSection(title, index, items)
                    }
                }
                // This trailing gap sits after the last 20 rpx item spacing and the 20 rpx bottom
                // content padding.
                item {
                    Spacer(Modifier.height(24.rpx))
                }
            }
        }
    }
}

@Composable
fun ExchangeCardsScreen(
    viewModel: ExchangeCardsViewModel,
    onBack: () -> Unit,
    onPurchase: () -> Unit,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    Column(
        Modifier
            .fillMaxSize()
            .background(SakuraPageGradient),
    ) {
        // The top bar sits outside the LazyColumn, so it stays fixed while the cards scroll.
        ExchangeTopBar(AppCopy.text("copy.exchange.cards.text.020"), onBack)
        LazyColumn(
            contentPadding = PaddingValues(32.rpx),
            verticalArrangement = Arrangement.spacedBy(24.rpx),
        ) {
            item {
                PurchaseBanner(onPurchase)
            }
            item {
                GiftCardHero()
            }
            if (state.loading) {
                item { LoadingPane() }
            }
            state.error?.let { item { ExchangeCardsErrorItem(it) } }
            // The empty state waits for loading to finish. It does not depend on error, so a
            // failed load with no cards shows both the error item and the empty state.
            if (!state.loading && state.cards.isEmpty()) {
                item { EmptyState(AppCopy.text("copy.exchange.cards.text.019"), Icons.Filled.CardGiftcard, Modifier.fillMaxWidth()) }
            }
            // Keys must be unique within state.cards, because LazyColumn throws on duplicate keys.
            // Stable ids also let rows keep their state when the list changes.
            items(state.cards, key = { it.id }) { card ->
                ExchangeCardItem(card)
            }
        }
    }
}

@Preview(widthDp = 375, heightDp = 812, showBackground = true)
@Composable
private fun ExchangeScreensPreview() {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(20.rpx), verticalArrangement = Arrangement.spacedBy(24.rpx)) {
            EmptyState(AppCopy.text("copy.exchange.composable.004"), Icons.AutoMirrored.Filled.ReceiptLong, Modifier.fillMaxWidth())
            // This previews the thumbnail with a null source.
            ItemThumb(null)
        }
    }
}
