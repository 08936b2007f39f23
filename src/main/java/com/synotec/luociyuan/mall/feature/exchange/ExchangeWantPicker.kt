/*
 * Builds two Compose picker panels, each 70% of the screen tall, that read an ExchangePublishState
 * and report user actions through callbacks instead of changing that state themselves.
 * ExchangeOfferPicker lists state.holdResults with a search field, error and loading lines and a
 * paging footer, and closes through a button that shows the count of state.selectedOfferIds.
 * ExchangeWantPicker works in two stages: first a searchable, paged goods list, then the SKU list
 * of one product, switched by a product held in local remembered state. Paging and searching are
 * driven by the caller; the panels only read loading, end and error flags and call onLoadMore,
 * onQuery, onSearch or onRefresh. Both lists use item keys, so ids must be unique within what has
 * been loaded.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircleOutline
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Shows state.holdResults as a searchable, paged list whose rows are handled by ExchangeOfferItem.
 * Typing calls onQuery, the keyboard search action and the header link call onRefresh, and the
 * footer calls onLoadMore. What is shown comes back only through the caller's next state.
 */
@Composable
fun ExchangeOfferPicker(
    state: ExchangePublishState,
    onToggle: (ExchangeHoldDto) -> Unit,
    onRefresh: () -> Unit,
    onQuery: (String) -> Unit,
    onLoadMore: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Read straight from state on each composition with nothing cached, so a new holdResults or
    // holdQuery from the caller replaces the list and the field text at once.
    val rows = state.holdResults
    val listState = rememberLazyListState()
    val query = state.holdQuery
    val context = LocalContext.current

    // Runs on first composition and again whenever holdQuery changes, jumping to the first row so
    // a new search does not open partway down a list built for the old text; scrollToItem
    // suspends, hence the effect scope.
    LaunchedEffect(query) {
        listState.scrollToItem(0)
    }

    // Height is 70% of the screen height in dp, e.g. 800dp gives 560dp, which gives the weighted
    // list below a bounded space to fill.
    Column(
        Modifier
            .fillMaxWidth()
            .height(LocalConfiguration.current.screenHeightDp.dp * 0.70f),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(88.rpx)
                .padding(horizontal = 32.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                AppCopy.text("copy.exchange.publish.text.027"),
                color = textPrimary,
                fontSize = 30.rsp,
                modifier = Modifier.weight(1f),
            )
            // Refresh link is disabled while state.loading or state.publishing is set, so no
            // reload can start during either.
            Text(
                AppCopy.text("copy.exchange.publish.text.004"),
                color = sakuraPink,
                fontSize = 24.rsp,
                modifier = Modifier
                    .clickable(enabled = !state.loading && !state.publishing, onClick = onRefresh)
                    .padding(12.rpx),
            )
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = AppCopy.text("copy.exchange.publish.text.003"),
                tint = textTertiary,
                modifier = Modifier
                    .size(44.rpx)
                    .clickable(onClick = onDismiss)
                    .padding(6.rpx),
            )
        }
        Row(
            Modifier
                .padding(horizontal = 32.rpx)
                .fillMaxWidth()
                .height(72.rpx)
                .background(softContainer, CircleShape)
                .border(1.rpx, outlinePink, CircleShape)
                .padding(horizontal = 22.rpx),
            horizontalArrangement = Arrangement.spacedBy(12.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = null,
                tint = textTertiary,
                modifier = Modifier.size(30.rpx),
            )
            // The field shows exactly state.holdQuery, so each keystroke must go out through
            // onQuery and come back in state before it appears. The decoration box adds no
            // placeholder, only a transparent wrapper.
            BasicTextField(
                value = query,
                onValueChange = onQuery,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onRefresh() }),
                textStyle = TextStyle(color = textPrimary, fontSize = 24.rsp),
                modifier = Modifier.weight(1f),
                decorationBox = { inner ->
                    Box(Modifier.background(Color.Transparent)) {
                        inner()
                    }
                },
            )
            // The clear icon is composed only when there is text; it sends an empty query through
            // onQuery and, unlike the want picker's clear icon, does not start a refresh itself.
            if (query.isNotEmpty())
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = AppCopy.text("copy.exchange.publish.text.019"),
                    tint = textTertiary,
                    modifier = Modifier
                        .size(40.rpx)
                        .clickable { onQuery("") }
                        .padding(6.rpx),
                )
        }
        Text(
            AppCopy.text("copy.exchange.publish.text.008"),
            color = textTertiary,
            fontSize = 20.rsp,
            modifier = Modifier.padding(horizontal = 32.rpx, vertical = 12.rpx),
        )
        // state.error and state.holdError are separate lines, so both can show at once; a hold
        // error also hides the empty message and adds a retry link in the footer.
        if (state.error != null) {
            Text(
                state.error,
                color = Color(0xFFE62855),
                fontSize = 22.rsp,
                modifier = Modifier.padding(horizontal = 32.rpx, vertical = 8.rpx),
            )
        }
        if (state.holdError != null) {
            Text(
                state.holdError,
                color = Color(0xFFE62855),
                fontSize = 22.rsp,
                modifier = Modifier.padding(horizontal = 32.rpx),
            )
        }
        if (state.loading) {
            Text(
                AppCopy.text("copy.exchange.publish.text.017"),
                color = textTertiary,
                fontSize = 22.rsp,
                modifier = Modifier.padding(horizontal = 32.rpx),
            )
        }
        // weight(1f) gives the list whatever height the header, search row, hint, messages and
        // bottom button leave, so the button stays pinned at the bottom of the panel.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f),
            contentPadding = PaddingValues(horizontal = 32.rpx, vertical = 12.rpx),
            verticalArrangement = Arrangement.spacedBy(12.rpx),
        ) {
            // The empty message needs both no load in progress and no hold error, so neither case
            // is shown as an empty result. Its text differs for a blank query and for a search
            // that matched nothing.
            if (rows.isEmpty() && !state.loading && state.holdError == null) {
                item {
                    Text(
                        if (query.isBlank()) AppCopy.text("copy.exchange.publish.text.013")
                        else AppCopy.text("copy.exchange.publish.text.016"),
                        color = textTertiary,
                        fontSize = 24.rsp,
                        modifier = Modifier.padding(vertical = 32.rpx),
                    )
                }
            }
            // Keys must be unique within the list, or LazyColumn throws. A subOrderId repeated
            // across loaded pages would crash the picker rather than show twice.
            items(
                rows,
                key = { it.subOrderId },
            ) {
                // Each row receives the whole state, the context and onToggle, so what a row shows
                // and how it toggles are decided inside ExchangeOfferItem, not in this list.
                ExchangeOfferItem(it, state, context, onToggle)
            }
            // The footer item is added even to an empty list; it may render nothing when none of
            // the branches below applies.
            item {
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.rpx),
                ) {
                    // The retry link appears only with a hold error and reuses the same onRefresh
                    // callback as the header link.
                    if (state.holdError != null) {
                        Text(AppCopy.text("copy.exchange.publish.text.004"), color = sakuraPink, fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onRefresh).padding(12.rpx))
                    }
                    // The button stays visible while a page is loading so its label can switch to
                    // the loading text. It is disabled during loading or holdLoadingMore so a
                    // second page request is not sent while one is in flight.
                    if (state.holdHasMore || state.holdLoadingMore) {
                        Text(
                            if (state.holdLoadingMore) AppCopy.text("copy.exchange.publish.text.017") else AppCopy.text("copy.exchange.publish.text.020"),
                            color = sakuraPink,
                            fontSize = 24.rsp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .clip(RoundedCornerShape(28.rpx))
                                .background(softContainer)
                                .clickable(enabled = !state.loading && !state.holdLoadingMore, onClick = onLoadMore)
                                .padding(horizontal = 32.rpx, vertical = 16.rpx),
                        )
                    } else if (rows.isNotEmpty() || query.isNotBlank()) {
                        // The end text shows once paging is done and there is a row or a query;
                        // with no rows and a blank query the footer stays empty, leaving the empty
                        // message above as the only text.
                        Text(AppCopy.text("copy.exchange.publish.text.019"), color = textTertiary, fontSize = 22.rsp)
                    }
                }
            }
        }
        // The label carries the number of selected ids, e.g. three ids give value1 = "3". The
        // button only calls onDismiss and passes no selection; the count comes from
        // state.selectedOfferIds.
        SakuraButton(
            AppCopy.text("copy.exchange.publish.button.006", "value1" to "${state.selectedOfferIds.size}"),
            onDismiss,
            modifier = Modifier
                .padding(24.rpx)
                .fillMaxWidth()
                .height(80.rpx),
        )
    }
}

/**
 * Lets the user pick a product and then one of its SKUs. The first stage shows state.goods with
 * search and paging; the second, shown while productState holds a product, lists that product's
 * skuList. A tapped SKU row is handled by ExchangeWantSkuChooseAction, which receives onChoose and
 * onDismiss.
 */
@Composable
fun ExchangeWantPicker(
    state: ExchangePublishState,
    onQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onLoadMore: () -> Unit,
    onChoose: (ExchangeWantProductDto, ExchangeWantSkuDto) -> Unit,
    onDismiss: () -> Unit,
) {
    // Local holder for the product whose SKUs are listed; null means the goods stage. It is
    // remembered without keys, so it survives recomposition but resets when the picker leaves
    // composition. The holder itself, not just its value, is passed to
    // ExchangeWantProductClickAction.
    val productState = remember { mutableStateOf<ExchangeWantProductDto?>(null) }
    var selectedProduct by productState
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxWidth()
            .height(LocalConfiguration.current.screenHeightDp.dp * 0.70f),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(88.rpx)
                .padding(horizontal = 32.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title, the search row and the list all follow selectedProduct, so the whole
            // panel switches together between stages.
            Text(
                if (selectedProduct == null) AppCopy.text("copy.exchange.publish.text.026") else AppCopy.text("copy.exchange.publish.text.028"),
                color = textPrimary,
                fontSize = 30.rsp,
                modifier = Modifier.weight(1f),
            )
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = AppCopy.text("copy.exchange.publish.text.003"),
                tint = textTertiary,
                modifier = Modifier
                    .size(44.rpx)
                    .clickable(onClick = onDismiss)
                    .padding(6.rpx),
            )
        }
        // The search row exists only in the goods stage; in the SKU stage the list moves up into
        // its space.
        if (selectedProduct == null) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(start = 32.rpx, end = 32.rpx, bottom = 16.rpx)
                    .fillMaxWidth()
                    .height(72.rpx)
                    .background(Color(0xFFFFF8FB), CircleShape)
                    .border(2.rpx, Color(0xFFF2DCE6), CircleShape)
                    .padding(horizontal = 22.rpx),
                horizontalArrangement = Arrangement.spacedBy(14.rpx),
            ) {
                Icon(
                    imageVector = Icons.Outlined.Search,
                    contentDescription = null,
                    tint = textTertiary,
                    modifier = Modifier.size(30.rpx),
                )
                BasicTextField(
                    value = state.goodsQuery,
                    onValueChange = onQuery,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                    textStyle = TextStyle(color = textPrimary, fontSize = 24.rsp),
                    modifier = Modifier.weight(1f),
                    decorationBox = { inner ->
                        Box {
                            // The placeholder is drawn under the input in the same Box and only
                            // while the query is empty, so it vanishes with the first character
                            // typed.
                            if (state.goodsQuery.isEmpty()) {
                                Text(
                                    text = AppCopy.text("copy.exchange.publish.text.014"),
                                    color = Color(0xFFB9A9BD),
                                    fontSize = 24.rsp,
                                )
                            }
                            inner()
                        }
                    },
                )
                if (state.goodsQuery.isNotEmpty()) {
                    Icon(
                        imageVector = Icons.Outlined.Close,
                        contentDescription = AppCopy.text("copy.exchange.publish.text.019"),
                        tint = textTertiary,
                        modifier = Modifier
                            .size(30.rpx)
                            .clickable {
                                // Clearing sends onQuery("") first and onSearch after it, so the
                                // search is requested only once the empty query has been sent; the
                                // offer picker's clear icon sends onQuery alone.
                                onQuery("")
                                onSearch()
                            },
                    )
                }
            }
        }
        // One LazyColumn serves both stages, with its content chosen by p; weight(1f) makes it
        // fill the height left under the header and search row.
        LazyColumn(
            modifier = Modifier
                .weight(1f),
            contentPadding = PaddingValues(start = 32.rpx, end = 32.rpx, bottom = 32.rpx),
        ) {
            // Copied to a local val so the smart cast to non-null holds in the else branch; a
            // delegated var cannot be smart cast.
            val p = selectedProduct
            if (p == null) {
            // The loading text shows only while the first page loads; once goods exist, later
            // loads are shown in the footer instead.
            if (state.goodsLoading && state.goods.isEmpty()) {
                item {
                    Text(AppCopy.text("copy.exchange.publish.skeleton.003"), color = textTertiary)
                }
            }
            // Once loading ends with no goods, state.error takes precedence; otherwise a non-blank
            // query picks the no-match text over the default message.
            if (!state.goodsLoading && state.goods.isEmpty()) {
                item {
                    Text(
                        if (state.error != null) state.error
                        else if (state.goodsQuery.isNotBlank()) AppCopy.text("copy.exchange.publish.text.016")
                        else AppCopy.text("copy.exchange.publish.text.011"),
                        color = textTertiary,
                        fontSize = 26.rsp,
                        modifier = Modifier.padding(vertical = 40.rpx),
                    )
                }
            }
            // id must be unique across all loaded pages, for the same reason as the keys in
            // the offer list.
            items(
                state.goods,
                key = { it.id },
            ) { item ->
                PickerRow(item.images.firstOrNull(), item.title, false, ExchangeWantProductClickAction(item, context, productState))
            }
            // The footer exists only when goods exist, and its branches are checked in order:
            // loading more, more pages left (clickable), then end reached. The load-more link has
            // no enabled guard, but it is not composed while goodsLoadingMore is set, so it cannot
            // be tapped during a page request.
            if (state.goods.isNotEmpty()) {
                item {
                    when {
                        state.goodsLoadingMore -> Text(AppCopy.text("copy.exchange.publish.text.017"), color = sakuraPink, fontSize = 24.rsp, modifier = Modifier.padding(24.rpx))
                        !state.goodsEndReached -> Text(AppCopy.text("copy.exchange.publish.text.020"), color = sakuraPink, fontSize = 24.rsp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable(onClick = onLoadMore).padding(24.rpx))
                        else -> Text(AppCopy.text("copy.exchange.publish.text.018"), color = textTertiary, fontSize = 24.rsp, modifier = Modifier.padding(24.rpx))
                    }
                }
            }
            } else {
                // SKU rows keyed by SKU id, which must be unique within the product. The image
                // falls back from a non-blank sku.cover to the product's first image, or null if
                // there is none. The title joins specsTitle with " / ", e.g. ["Red", "L"] gives
                // "Red / L"; if that is blank, including for an empty list, it uses sku.title or
                // an empty string. selected is true to get the add-icon style.
                items(
                    p.skuList,
                    key = { it.id },
                ) { sku ->
                    PickerRow(
                        sku.cover?.takeIf(String::isNotBlank) ?: p.images.firstOrNull(),
                        sku.specsTitle.joinToString(" / ").ifBlank { sku.title.orEmpty() },
                        true,
                        ExchangeWantSkuChooseAction(onChoose, p, sku, onDismiss, context),
                    )
                }
            }
        }
    }
}

/**
 * Shared row for both want picker stages, clickable across its full width. The selected flag only
 * changes styling: true gives 24 text and a 36 pink add icon, false gives 26 text and a 24 grey
 * chevron.
 */
@Composable
internal fun PickerRow(imageUrl: String?, title: String, selected: Boolean, onClick: () -> Unit) {
    Column {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 16.rpx),
            horizontalArrangement = Arrangement.spacedBy(20.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // The thumbnail is 96 wide with a 5:7 ratio, so it is 96 × 7 / 5 = 134.4 tall; Fit
                // keeps the whole image inside that box, and the tinted background fills any gap.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .width(96.rpx)
                        .aspectRatio(5f / 7f)
                        .clip(RoundedCornerShape(12.rpx))
                        .background(Color(0xFFF3E6EE)),
                    contentScale = ContentScale.Fit,
                )
            }
            Text(title, color = textPrimary, fontSize = if (selected) 24.rsp else 26.rsp, modifier = Modifier.weight(1f))
            Icon(
                imageVector = if (selected) Icons.Outlined.AddCircleOutline else Icons.Outlined.ChevronRight,
                contentDescription = null,
                tint = if (selected) sakuraPink else textTertiary,
                modifier = Modifier.size(if (selected) 36.rpx else 24.rpx),
            )
        }
        // The divider belongs to the row's own Column, so it is drawn under every row, the last
        // one included.
        HorizontalDivider(thickness = 1.rpx, color = Color(0xFFF8E0EA))
    }
}
