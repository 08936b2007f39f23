/*
 * Renders the shop home page in Jetpack Compose from three HomeViewModel flows: the page content,
 * the paged product feed and a refreshing flag. HomeScreen picks a loading, error or ready pane
 * from the content state and hands the ready content plus the feed state to HomeBody. HomeBody
 * lays out a header bar, a pull-to-refresh LazyColumn and floating buttons that open a QR-code
 * dialog. The list stacks a search row, a shortcut strip, an auto-advancing banner pager, a sticky
 * category strip and the feed, which homeFeedItems lays out two cards per row. Category taps,
 * paging and retries go back to the view model as callbacks, and navigation goes out through the
 * lambdas given to HomeScreen.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.ArticleDto
import com.synotec.luociyuan.mall.core.model.CategoryDto
import com.synotec.luociyuan.mall.core.service.CustomerServiceLauncher
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.data.HomeContent
import com.synotec.luociyuan.mall.data.HomeFeedItem
import com.synotec.luociyuan.mall.data.HomeFeedItemType
import com.synotec.luociyuan.mall.ui.common.Loadable
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.ProductSource
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHalftone
import com.synotec.luociyuan.mall.ui.components.SourceBadge
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import kotlinx.coroutines.delay

/**
 * Entry point that holds no state of its own; it only routes view-model state and callbacks, and
 * passes the navigation lambdas through to HomeBody unchanged.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    onSearch: (String) -> Unit,
    onCart: () -> Unit,
    onShare: () -> Unit,
    onProduct: (Long) -> Unit,
    onBlindBox: (Long) -> Unit,
    onGroupBuy: (Long) -> Unit,
    onShortcut: (String) -> Unit,
    modifier: Modifier = Modifier,
    onSupportSent: () -> Unit = {},
) {
    // Lifecycle-aware collection pauses these flows while the screen is below the started state.
    // The feed is a separate flow from the page content, so paging or switching category
    // recomposes the list without replacing the header, shortcuts and banners.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val feed by viewModel.feed.collectAsStateWithLifecycle()
    val refreshing by viewModel.refreshing.collectAsStateWithLifecycle()
    // Only the page content decides which pane shows; the feed's own loading and error states are
    // drawn in the list footer instead. The full-screen error pane retries with refresh, while
    // pull-to-refresh in the ready body calls refreshSilent.
    when (val loaded = state) {
        Loadable.Loading -> LoadingPane(modifier)
        is Loadable.Failed -> ErrorPane(loaded.message, viewModel::refresh, modifier)
        is Loadable.Ready -> HomeBody(
            content = loaded.value,
            state = feed,
            refreshing = refreshing,
            onRefresh = viewModel::refreshSilent,
            onSelectCategory = viewModel::selectCategory,
            onLoadMore = viewModel::loadMore,
            onRetryFeed = viewModel::retryFeed,
            onSearch = onSearch,
            onCart = onCart,
            onShare = onShare,
            onProduct = onProduct,
            onBlindBox = onBlindBox,
            onGroupBuy = onGroupBuy,
            onShortcut = onShortcut,
            onSupportSent = onSupportSent,
            modifier = modifier,
        )
    }
}

/**
 * Holds only the dialog flag, the search text and the list scroll state; everything else arrives
 * as parameters. stickyHeader needs the foundation opt-in and PullToRefreshBox the Material 3 one.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun HomeBody(
    content: HomeContent,
    state: HomeFeedState,
    refreshing: Boolean,
    onRefresh: () -> Unit,
    onSelectCategory: (Long?) -> Unit,
    onLoadMore: () -> Unit,
    onRetryFeed: () -> Unit,
    onSearch: (String) -> Unit,
    onCart: () -> Unit,
    onShare: () -> Unit,
    onProduct: (Long) -> Unit,
    onBlindBox: (Long) -> Unit,
    onGroupBuy: (Long) -> Unit,
    onShortcut: (String) -> Unit,
    onSupportSent: () -> Unit,
    modifier: Modifier,
) {
    // Three-way flag for the QR dialog: null hides it, false shows the discount-shipping variant
    // and true the customer-service variant. Plain remember means an open dialog closes after a
    // configuration change.
    var serviceDialog by remember { mutableStateOf<Boolean?>(null) }
    // rememberSaveable keeps the typed keyword across configuration changes and process
    // recreation.
    var keyword by rememberSaveable { mutableStateOf("") }
    // Hoisted here because both the header background and the sticky strip's compact mode read its
    // first visible index.
    val listState = rememberLazyListState()

    // The halftone is drawn first, so the header column and the list lie on top of it.
    Box(modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHalftone(Modifier.fillMaxWidth().height(getRpx(560)))
        Column {
            // List indices are stable because each strip is always declared as an item, even when
            // it draws nothing: 0 search row, 1 shortcuts, 2 banners, 3 sticky category header, 4
            // spacer, then feed rows. An index above 1 means the banner has reached the top, so
            // the bar turns opaque white; before that the page gradient shows through.
            Row(
                modifier = Modifier.fillMaxWidth().height(44.dp).background(
                    if (listState.firstVisibleItemIndex > 1) Color.White else Color.Transparent,
                ).padding(horizontal = getRpx(32), vertical = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    // Falls back to the full tenant name when the alias is blank, which includes
                    // an alias of only whitespace.
                    Text(
                        text = content.tenant.tenantAlias.ifBlank { content.tenant.tenantName },
                        color = crimson,
                        fontSize = getRsp(40),
                        letterSpacing = getRsp(1),
                        lineHeight = getRsp(40),
                    )
                    Text(
                        text = "SORA HOBBY \u00b7 TOY STUDIO",
                        color = Color(0xFFB08296),
                        fontSize = getRsp(16),
                        letterSpacing = getRsp(4),
                        modifier = Modifier.padding(top = getRpx(6)),
                    )
                }
                IconButton(onClick = onShare) {
                    Icon(Icons.Default.Share, contentDescription = AppCopy.text("copy.home.text.003"))
                }
            }

            // Dragging calls the silent refresh, and the indicator follows the view model's
            // refreshing flag rather than local state, so it stays until the view model clears it.
            PullToRefreshBox(
                isRefreshing = refreshing,
                onRefresh = onRefresh,
                modifier = Modifier.fillMaxSize(),
            ) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                        item {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = getRpx(32)),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The keyword is submitted only from the keyboard's search action;
                                // typing only updates local state. It is passed as typed, so a
                                // blank keyword still reaches onSearch.
                                OutlinedTextField(
                                    value = keyword,
                                    onValueChange = { keyword = it },
                                    modifier = Modifier.weight(1f),
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                    keyboardActions = KeyboardActions(onSearch = { onSearch(keyword) }),
                                )
                                IconButton(onClick = onCart) {
                                    Icon(Icons.Default.ShoppingCart, contentDescription = null)
                                }
                            }
                        }
                        // Shortcuts and banners both report taps as a jump string through
                        // onShortcut, so the caller interprets both in the same way.
                        item { ShortcutStrip(content.shortcuts, onShortcut) }
                        item { BannerStrip(content.banners, onShortcut) }

                        // Pins the category strip once the list scrolls past it. compact turns on
                        // when index 3, this header, is the first visible item, which drops its
                        // top padding while pinned.
                        stickyHeader {
                            IpCategoryStrip(
                                categories = content.categories,
                                selectedCategoryId = state.categoryId,
                                onSelect = onSelectCategory,
                                compact = listState.firstVisibleItemIndex >= 3,
                            )
                        }
                        item { Spacer(Modifier.height(getRpx(24))) }

                        // Feed rows and the paging footer are emitted by the LazyListScope
                        // extension below from the current feed state.
                        homeFeedItems(
                            feed = state,
                            onLoadMore = onLoadMore,
                            onRetryFeed = onRetryFeed,
                            onProduct = onProduct,
                            onBlindBox = onBlindBox,
                            onGroupBuy = onGroupBuy,
                        )
                        // Trailing space so the footer can scroll up past the area that the
                        // floating buttons cover in the bottom-right corner.
                        item { Spacer(Modifier.height(getRpx(160))) }
                    }
                }
        }

        // Floats over the list, anchored to the bottom-right corner of the outer Box.
        Column(
            modifier = Modifier.align(Alignment.BottomEnd).padding(
                end = getRpx(24),
                bottom = getRpx(120),
            ),
            verticalArrangement = Arrangement.spacedBy(getRpx(16)),
            horizontalAlignment = Alignment.Start,
        ) {
            // 只有启用了折扣运费功能才显示
            if (content.discountShippingEnabled) {
                // Opens the dialog in its discount-shipping form.
                FloatingLabel(
                    text = AppCopy.text("copy.home.text.018"),
                    onClick = { serviceDialog = false },
                )
            }
            // 联系客服按钮始终显示
            val context = LocalContext.current
            // CustomerServiceLauncher decides which of the two callbacks runs: the first forwards
            // to onSupportSent, and the second sets the flag to true so the customer-service QR
            // dialog opens.
            FloatingLabel(
                text = AppCopy.text("copy.home.text.008"),
                onClick = {
                    CustomerServiceLauncher.open(
                        context,
                        { onSupportSent() },
                        { serviceDialog = true },
                    )
                },
            )
        }
    }

    // The dialog is composed only while the flag is non-null, and confirm and dismiss both clear
    // it. isSupport picks the title and image: true gives the service QR image, false the
    // discount-shipping code.
    serviceDialog?.let { isSupport ->
        SakuraConfirmDialog(
            title = if (isSupport) AppCopy.text("copy.home.text.019") else AppCopy.text("copy.home.text.018"),
            confirmText = AppCopy.text("copy.common.ui.close"),
            onConfirm = { serviceDialog = null },
            onDismiss = { serviceDialog = null },
        ) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painter = painterResource(
                        if (isSupport) R.drawable.service_qr else R.drawable.discount_shipping_code,
                    ),
                    contentDescription = AppCopy.text("copy.home.text.009"),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = getRpx(28))
                        .clip(RoundedCornerShape(getRpx(16))),
                    contentScale = ContentScale.Fit,
                )
                // The extra note under the image appears only in the customer-service variant.
                if (isSupport) {
                    Text(
                        text = AppCopy.text("copy.home.text.020"),
                        color = textTertiary,
                        fontSize = getRsp(24),
                    )
                }
            }
        }
    }
}

/**
 * Auto-advancing banner carousel with page dots; each tap reports the banner's jumpUrl, with null
 * passed as an empty string. An empty list draws nothing, and the early return happens before any
 * state is remembered.
 */
@Composable
internal fun BannerStrip(
    banners: List<ArticleDto>,
    onClick: (String) -> Unit,
) {
    if (banners.isEmpty()) return
    // The page count is read through a lambda, so the pager sees a new banner count without
    // recreating its state.
    val pagerState = rememberPagerState(pageCount = { banners.size })

    // Keyed on the pager and the banner count, so a new list size cancels the loop and starts a
    // fresh timer. Every three seconds it advances one page, wrapping with modulo: with 3 banners
    // on page 2, (2 + 1) % 3 = 0 returns to the first. A tick is skipped while the user is
    // dragging, and a single banner never scrolls. animateScrollToPage suspends until the
    // animation ends, so the next wait starts after it.
    LaunchedEffect(pagerState, banners.size) {
        delay(3000)
        while (true) {
            if (!pagerState.isScrollInProgress && banners.size > 1) {
                val nextPage = (pagerState.currentPage + 1) % banners.size
                pagerState.animateScrollToPage(nextPage)
            }
            delay(3000)
        }
    }

    Box(
        modifier = Modifier
            .padding(start = getRpx(32), top = getRpx(36), end = getRpx(32))
            .fillMaxWidth()
            .height(getRpx(240))
            .clip(RoundedCornerShape(getRpx(36))),
    ) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val banner = banners[page]
            AsyncImage(
                model = banner.cover,
                contentDescription = banner.title,
                modifier = Modifier.fillMaxSize().clickable { onClick(banner.jumpUrl ?: "") },
                contentScale = ContentScale.Crop,
            )
        }

        // Page dots overlaid at the bottom; the highlighted dot reads currentPage, so it follows
        // manual swipes as well as the auto-advance.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = getRpx(16)),
            horizontalArrangement = Arrangement.spacedBy(getRpx(8)),
        ) {
            repeat(banners.size) { index ->
                val isSelected = index == pagerState.currentPage
                Box(
                    modifier = Modifier
                        .size(getRpx(10))
                        .background(
                            color = if (isSelected) sakuraPink else Color.White.copy(alpha = 0.7f),
                            shape = CircleShape,
                        ),
                )
            }
        }
    }
}

/**
 * Horizontal row of icon shortcuts inside a bordered card, omitted entirely when the list is
 * empty. Items are keyed by id, so ids must be unique within the list, and each tap passes the
 * jumpUrl or an empty string.
 */
@Composable
internal fun ShortcutStrip(
    shortcuts: List<ArticleDto>,
    onClick: (String) -> Unit,
) {
    if (shortcuts.isEmpty()) return
    Surface(
        modifier = Modifier
            .padding(start = getRpx(32), top = getRpx(32), end = getRpx(32))
            .fillMaxWidth(),
        shape = RoundedCornerShape(getRpx(32)),
        color = Color.White,
        border = BorderStroke(0.5.dp, outlinePink),
    ) {
        LazyRow(
            contentPadding = PaddingValues(getRpx(32)),
            horizontalArrangement = Arrangement.spacedBy(getRpx(32)),
        ) {
            items(shortcuts, key = { it.id }) { item ->
                Column(
                    modifier = Modifier.width(getRpx(120)).clickable { onClick(item.jumpUrl ?: "") },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AsyncImage(
                        model = item.cover,
                        contentDescription = item.title,
                        modifier = Modifier.size(getRpx(72)).clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                    // Titles are cut to one line with an ellipsis, so every shortcut keeps the
                    // same height.
                    Text(
                        text = item.title,
                        modifier = Modifier.padding(top = getRpx(8)),
                        color = textPrimary,
                        fontSize = getRsp(20),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Category selector with a leading all entry: a null selectedCategoryId selects that entry and
 * tapping it sends null, while other entries send their own id. An empty category list omits the
 * whole strip, the all entry included. compact removes the top padding for the pinned state.
 */
@Composable
internal fun IpCategoryStrip(
    categories: List<CategoryDto>,
    selectedCategoryId: Long?,
    onSelect: (Long?) -> Unit,
    compact: Boolean = false,
) {
    if (categories.isEmpty()) return
    Surface(
        modifier = Modifier
            .padding(
                start = getRpx(32),
                top = if (compact) getRpx(0) else getRpx(24),
                end = getRpx(32),
            )
            .fillMaxWidth(),
        shape = RoundedCornerShape(getRpx(32)),
        color = Color.White,
        border = BorderStroke(0.5.dp, outlinePink),
    ) {
        LazyRow(
            contentPadding = PaddingValues(getRpx(20)),
            horizontalArrangement = Arrangement.spacedBy(getRpx(18)),
        ) {
            item {
                IpCategoryItem(
                    label = AppCopy.text("copy.home.text.001"),
                    iconUrl = null,
                    selected = selectedCategoryId == null,
                    onClick = { onSelect(null) },
                    isAll = true,
                )
            }
            // An entry is selected only when its id equals selectedCategoryId, so an id that is
            // not in the list leaves only the remaining entries unhighlighted, and the all entry
            // stays unselected too.
            items(categories, key = { it.id }) { item ->
                IpCategoryItem(
                    label = item.title,
                    iconUrl = item.cover,
                    selected = item.id == selectedCategoryId,
                    onClick = { onSelect(item.id) },
                )
            }
        }
    }
}

/**
 * One category tile made of an icon box, a label and an underline bar. Selection only changes
 * colours and the border, never sizes, so tiles stay aligned in the row.
 */
@Composable
internal fun IpCategoryItem(
    label: String,
    iconUrl: String?,
    selected: Boolean,
    onClick: () -> Unit,
    isAll: Boolean = false,
) {
    Column(
        modifier = Modifier.width(getRpx(104)).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(getRpx(88))
                .clip(RoundedCornerShape(getRpx(24)))
                .background(if (selected) pinkContainer else softContainer)
                .border(
                    width = 1.dp,
                    color = if (selected) sakuraPink else Color.Transparent,
                    shape = RoundedCornerShape(getRpx(24)),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // With a null or blank icon URL the tile shows text instead: the fixed "ALL" for the
            // all entry, otherwise the first two characters of the label; a one-character label is
            // shown whole.
            if (iconUrl.isNullOrBlank()) {
                Text(
                    text = if (isAll) "ALL" else label.take(2),
                    color = if (selected) deepSakura else textSecondary,
                    fontSize = getRsp(24),
                )
            } else {
                AsyncImage(
                    model = iconUrl,
                    contentDescription = label,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
        }
        androidx.compose.material3.Text(
            text = label,
            modifier = Modifier.padding(top = getRpx(10)),
            color = if (selected) deepSakura else textPrimary,
            fontSize = getRsp(21),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The underline is always laid out and only made transparent when unselected, so selecting
        // a tile does not change its height.
        Box(
            modifier = Modifier
                .padding(top = getRpx(8))
                .size(width = getRpx(36), height = getRpx(4))
                .background(
                    if (selected) sakuraPink else Color.Transparent,
                    CircleShape,
                ),
        )
    }
}

/**
 * Adds the feed rows and a footer to the enclosing LazyColumn; the function itself is not
 * composable, only the item lambdas it registers are.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.homeFeedItems(
    feed: HomeFeedState,
    onLoadMore: () -> Unit,
    onRetryFeed: () -> Unit,
    onProduct: (Long) -> Unit,
    onBlindBox: (Long) -> Unit,
    onGroupBuy: (Long) -> Unit,
) {
    // Pairs items into two-column rows: 5 items become rows of 2, 2 and 1. Each row is keyed by
    // its first item's type and id, so a product and a blind box that share an id still get
    // different keys.
    val rows = feed.items.chunked(2)
    items(
        rows,
        key = { row -> "${row.first().type}:${row.first().id}" },
    ) { row ->
        Row(
            modifier = Modifier.padding(horizontal = getRpx(32)).padding(bottom = getRpx(16)),
            horizontalArrangement = Arrangement.spacedBy(getRpx(16)),
            verticalAlignment = Alignment.Top,
        ) {
            // Routes clicks by type: blind boxes and group buys go to their own callbacks, and
            // every other type opens the product page.
            row.forEach { item ->
                HomeFeedCard(
                    item = item,
                    onClick = {
                        when (item.type) {
                            HomeFeedItemType.BLIND_BOX -> onBlindBox(item.id)
                            HomeFeedItemType.GROUP_BUY -> onGroupBuy(item.id)
                            else -> onProduct(item.id)
                        }
                    },
                    modifier = Modifier.weight(1f),
                )
            }
            // A lone last card gets an equal-weight spacer beside it, so it stays at half width
            // instead of stretching across the row.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
    item {
        Box(
            Modifier.fillMaxWidth().padding(getRpx(24)),
            contentAlignment = Alignment.Center,
        ) {
            // Branch order matters: an active load shows the spinner and an error shows retry.
            // Remaining pages trigger paging, and only a feed with no pages left shows the empty
            // or end text.
            when {
                feed.loading -> CircularProgressIndicator(color = sakuraPink)
                feed.error != null -> TextButton(onClick = onRetryFeed) {
                    Text(AppCopy.text("copy.home.ui.005"))
                }
                feed.page < feed.pages -> {
                    // Auto-paging: the footer is composed only when it is in or near the visible
                    // area, and the effect then calls onLoadMore once per page and category pair.
                    // Because the spinner and retry branches come first, the effect leaves
                    // composition during a load or after a failure and launches again when this
                    // branch is re-entered. Example: on page 1 of 3 the footer's appearance
                    // requests page 2; on page 3 of 3 this branch is no longer taken.
                    androidx.compose.runtime.LaunchedEffect(feed.page, feed.categoryId) {
                        onLoadMore()
                    }
                    // Manual fallback that requests the same next page.
                    TextButton(onClick = onLoadMore) {
                        Text(AppCopy.text("copy.home.ui.004"))
                    }
                }
                // With no pages left and no items the empty message shows; otherwise the
                // end-of-list message shows.
                feed.items.isEmpty() -> Text(
                    AppCopy.text("copy.home.text.012"),
                    color = textSecondary,
                )
                else -> Text(
                    AppCopy.text("copy.home.text.011"),
                    color = textSecondary,
                )
            }
        }
    }
}

/**
 * Square cover with a source badge, a two-line title and a price row with an action button. The
 * card and the button call the same onClick, and a sold-out item keeps both clickable; only the
 * button label changes.
 */
@Composable
private fun HomeFeedCard(
    item: HomeFeedItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(getRpx(28)),
        color = Color.White,
        border = BorderStroke(0.5.dp, outlinePink),
    ) {
        Column {
            Box(
                Modifier.fillMaxWidth().aspectRatio(1f).background(pinkContainer),
                contentAlignment = Alignment.TopStart,
            ) {
                AsyncImage(
                    model = item.cover,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // Maps the feed type to a product source for the badge, with the same fallback to
                // mall for any other type that the click routing uses.
                SourceBadge(
                    sourceId = when (item.type) {
                        HomeFeedItemType.BLIND_BOX -> ProductSource.BLIND_BOX.apiValue
                        HomeFeedItemType.GROUP_BUY -> ProductSource.GROUP_BUY.apiValue
                        else -> ProductSource.MALL.apiValue
                    },
                    modifier = Modifier.align(Alignment.TopStart),
                )
            }
            Text(
                text = item.title,
                color = textPrimary,
                fontSize = getRsp(20),
                lineHeight = getRsp(27),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = getRpx(20), top = getRpx(20), end = getRpx(20)),
            )
            Row(
                Modifier.fillMaxWidth().padding(getRpx(20)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The price is held in cents and formatted by MoneyFormatter, with the currency
                // sign prefixed here.
                Text(
                    "\u00a5${MoneyFormatter.yuan(item.priceInCents)}",
                    color = deepSakura,
                    fontSize = getRsp(30),
                )
                // The sold-out label takes precedence over the label for each type.
                SakuraButton(
                    text = if (item.soldOut) AppCopy.text("copy.home.text.010") else when (item.type) {
                        HomeFeedItemType.BLIND_BOX -> AppCopy.text("copy.home.text.006")
                        HomeFeedItemType.GROUP_BUY -> AppCopy.text("copy.groupbuy.badge")
                        else -> AppCopy.text("copy.home.text.013")
                    },
                    onClick = onClick,
                    modifier = Modifier.width(getRpx(128)).height(getRpx(48)),
                )
            }
        }
    }
}

/**
 * Round gradient button of 96 rpx used for the floating actions; the label is centred and clipped
 * to the circle.
 */
@Composable
private fun FloatingLabel(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(getRpx(96))
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(Color(0xFFFF7EB0), sakuraPink)))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = getRsp(26))
    }
}
