/*
 * Builds the package centre page. A header links to orders and sharing, tabs cover each
 * PackageKind, and a search row carries sort and overview actions above a two-column grid of held
 * items that can be selected for shipment. The view model's state drives every part; the screen
 * forwards user actions to it and passes the selected sub-order ids to onConfirm. A snapshotFlow
 * over the grid's last visible index feeds PackageCenterLoadMoreCollector. The overview dialog
 * stays up from the request until it is dismissed.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** 包裹中心：按类型浏览持有的商品，搜索、排序、多选后下单发货。 */
@Composable
fun PackageCenterScreen(
    viewModel: PackageCenterViewModel,
    onConfirm: (List<Long>) -> Unit,
    onOpenOrders: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState follows the flow while this is in composition, without regard to the
    // lifecycle.
    val state = viewModel.state.collectAsState()
    // Open state of the sort menu, handed to PackageSortHeader. It is held with remember, so it
    // survives recomposition but not a configuration change.
    val sortExpanded = remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()
    // Remembered per grid state and view model, so the same collector instance is reused across
    // recompositions.
    val loadMore = remember(gridState, viewModel) { PackageCenterLoadMoreCollector(gridState, viewModel) }
    LaunchedEffect(gridState) {
        // snapshotFlow emits only when the index changes, so scrolling within one row sends
        // nothing; 0 stands for an empty layout. The footer item has an index too, so reaching it
        // counts.
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { loadMore(it) }
    }
    // Read once, so every branch below works from one consistent state.
    val current = state.value
    Column(modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHeader(AppCopy.text("copy.package.center.title.002")) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onOpenOrders) { Text(AppCopy.text("copy.package.orders.title.001"), color = deepSakura, fontSize = 26.rsp) }
                IconButton(onClick = onShare) { Icon(Icons.Outlined.Share, AppCopy.text("copy.navigation.text.009"), tint = textPrimary) }
            }
        }
        // Tab order follows the PackageKind declaration order, and the tapped index maps back
        // through the same list.
        val kinds = PackageKind.entries
        SakuraTabs(kinds.map { it.label }, kinds.indexOf(current.kind), { viewModel.setKind(kinds[it]) })
        Row(Modifier.fillMaxWidth().padding(horizontal = 24.rpx, vertical = 12.rpx), verticalAlignment = Alignment.CenterVertically) {
            // query is the typed text and appliedQuery the searched one, and the keyboard's Search
            // action submits. Clear stays offered while either is non-empty, for example after the
            // typed text is erased while the old search still filters the list.
            OutlinedTextField(
                value = current.query,
                onValueChange = viewModel::setQuery,
                modifier = Modifier.weight(1f),
                placeholder = { Text(AppCopy.text("copy.package.center.text.021"), fontSize = 24.rsp) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.submitSearch() }),
                trailingIcon = if (current.query.isNotEmpty() || current.appliedQuery.isNotEmpty()) {
                    { TextButton(onClick = viewModel::clearSearch) { Text(AppCopy.text("copy.package.center.text.025"), fontSize = 22.rsp) } }
                } else {
                    // No trailing slot when there is nothing to clear.
                    null
                },
            )
            // Receives the State, not the snapshot, along with the sort menu flag.
            PackageSortHeader(sortExpanded, state, viewModel)
            TextButton(onClick = viewModel::showOverview) { Text(AppCopy.text("copy.package.center.text.019"), color = deepSakura, fontSize = 26.rsp) }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The order of branches matters. Loading hides everything, and the error pane needs an
            // empty list, so an error with rows already shown still draws the grid. The empty text
            // uses appliedQuery to tell no holdings apart from no search hits.
            when {
                current.loading -> LoadingPane(Modifier.fillMaxSize())
                current.error != null && current.items.isEmpty() -> ErrorPane(current.error, viewModel::refresh, Modifier.fillMaxSize())
                current.items.isEmpty() -> Text(
                    AppCopy.text(if (current.appliedQuery.isBlank()) "copy.package.center.text.022" else "copy.package.center.text.023"),
                    Modifier.align(Alignment.Center),
                    color = textTertiary,
                    fontSize = 26.rsp,
                )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    state = gridState,
                    contentPadding = PaddingValues(24.rpx),
                    horizontalArrangement = Arrangement.spacedBy(20.rpx),
                    verticalArrangement = Arrangement.spacedBy(20.rpx),
                ) {
                    // Keyed by subOrderId, which must be unique in the list as lazy layouts
                    // require; this keeps each card's identity across selection changes.
                    items(current.items, key = { it.item.subOrderId }) { selectable ->
                        PackageItemCard(selectable, current.kind != PackageKind.PRE_SALE) { viewModel.toggle(selectable.item.subOrderId) }
                    }
                    if (current.hasMore) {
                        // The footer spans both columns. PackageLoadMoreFooter returns an
                        // item-scope lambda, which is called here with this scope.
                        item(span = { GridItemSpan(maxLineSpan) }) { PackageLoadMoreFooter(viewModel, state)(this) }
                    }
                }
            }
        }
        // Pre-sale items cannot be selected, so for that kind the cards do not toggle and this
        // bottom bar is not shown.
        if (current.kind != PackageKind.PRE_SALE) {
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 24.rpx, vertical = 16.rpx),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.rpx),
            ) {
                // allSelected drives the check, and toggleAll decides what a tap selects.
                SakuraCheck(current.allSelected, viewModel::toggleAll)
                Text(AppCopy.text("copy.package.center.text.010"), color = textPrimary, fontSize = 26.rsp)
                Text(
                    AppCopy.text("copy.package.center.text.017", "value1" to current.selectedQuantity.toString()),
                    Modifier.weight(1f),
                    color = textSecondary,
                    fontSize = 24.rsp,
                )
                // Disabled while nothing is selected. The ids come from the state of the latest
                // composition.
                SakuraButton(
                    AppCopy.text("copy.package.center.text.008"),
                    onClick = { onConfirm(current.selectedIds) },
                    enabled = current.selectedIds.isNotEmpty(),
                )
            }
        }
    }
    // Shown from the moment the overview starts loading. While overviewLoading is true and
    // overview is still null, the loading text replaces the list.
    if (current.overviewLoading || current.overview != null) {
        // Tapping outside the dialog and the close button both go through dismissOverview.
        AlertDialog(
            onDismissRequest = viewModel::dismissOverview,
            confirmButton = { TextButton(onClick = viewModel::dismissOverview) { Text(AppCopy.text("copy.common.ui.close")) } },
            title = { Text(AppCopy.text("copy.package.center.text.019")) },
            text = {
                val overview = current.overview
                if (overview == null) {
                    Text(AppCopy.text("copy.package.center.text.024"))
                } else {
                    // Capped at 800 rpx, so a long overview scrolls inside the dialog.
                    LazyColumn(Modifier.heightIn(max = 800.rpx), verticalArrangement = Arrangement.spacedBy(16.rpx)) {
                        items(overview, key = { it.key }) { item ->
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.rpx)) {
                                AsyncImage(item.cover, item.title, Modifier.size(80.rpx).clip(RoundedCornerShape(12.rpx)), contentScale = ContentScale.Crop)
                                Column(Modifier.weight(1f)) {
                                    Text(item.title, fontSize = 26.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text(item.specification, color = textTertiary, fontSize = 22.rsp, maxLines = 1)
                                }
                                Text("x${item.quantity}", color = deepSakura, fontSize = 26.rsp)
                            }
                        }
                    }
                }
            },
        )
    }
}

/**
 * One grid card. When selectionEnabled is false, both the card tap and the check mark are off.
 */
@Composable
private fun PackageItemCard(selectable: SelectablePackage, selectionEnabled: Boolean, onToggle: () -> Unit) {
    val item = selectable.item
    Column(
        Modifier.clip(RoundedCornerShape(20.rpx)).background(Color.White)
            .clickable(enabled = selectionEnabled, onClick = onToggle).padding(16.rpx),
        verticalArrangement = Arrangement.spacedBy(8.rpx),
    ) {
        Box {
            AsyncImage(item.cover, item.spuTitle, Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.rpx)), contentScale = ContentScale.Crop)
            if (selectionEnabled) SakuraCheck(selectable.selected, onToggle, Modifier.align(Alignment.TopEnd).padding(8.rpx))
        }
        Text(item.spuTitle, color = textPrimary, fontSize = 26.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(item.skuTitle, color = textTertiary, fontSize = 22.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                when {
                    // A positive timeoutDays picks the timeout text, so 3 gives that text with
                    // days 3. A value of 0 or less falls back to the arrived text with
                    // arrivedDays.
                    item.timeoutDays > 0 -> AppCopy.text("copy.package.center.text.015", "days" to item.timeoutDays.toString())
                    else -> AppCopy.text("copy.package.center.text.013", "days" to item.arrivedDays.toString())
                },
                Modifier.weight(1f),
                color = textSecondary,
                fontSize = 20.rsp,
            )
            // The quantity shown comes from safeQuantity.
            Text("x${item.safeQuantity}", color = deepSakura, fontSize = 24.rsp)
        }
    }
}
