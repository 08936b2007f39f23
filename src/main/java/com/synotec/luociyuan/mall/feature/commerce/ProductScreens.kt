/*
 * Builds the product detail, product search and favourites screens. Each route collects its view
 * model's state flow with the lifecycle, reacts to one-shot fields in LaunchedEffects, and passes
 * view-model methods down as callbacks, so the screens only read state and call back. Product
 * detail runs from the route into ProductDetailScreen, which picks loading, blocked, error or
 * ProductDetailScreenContent. The two restart functions enter those composables again on a
 * supplied composer through composeOn. Search and favourites are single routes whose grid and list
 * draw items from state and page or refresh through their view models.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.canBuy
import com.synotec.luociyuan.mall.core.model.commerce.coverUrl
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ArrivalBadge
import com.synotec.luociyuan.mall.ui.components.EmptyState
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.ProductImagePreview
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraPillButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Product detail, product search and favourites.

/** Cart icon of the product detail's bottom bar. */
internal val productDetailCartIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.ShoppingCart, AppCopy.text("copy.commerce.detail.text.035"))
}

/** Label of the add-to-cart button. */
internal val addToCartButtonLabel: @Composable RowScope.() -> Unit = {
    Text(AppCopy.text("copy.commerce.detail.text.007"))
}

/** Label of the buy-now button. */
internal val buyNowButtonLabel: @Composable RowScope.() -> Unit = {
    Text(AppCopy.text("copy.commerce.detail.text.022"))
}

/** The favourites list's empty item. */
internal val favoritesEmptyItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState(AppCopy.text("copy.account.favorites.text.003"), Icons.Outlined.FavoriteBorder, Modifier.fillMaxWidth())
}

/**
 * Binds ProductDetailViewModel to the screen. Buy now opens the cart once the line is added, a
 * login block goes to login, and each one-shot message shows in a snackbar and is then consumed.
 */
@Composable
fun ProductDetailRoute(
    viewModel: ProductDetailViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onCart: () -> Unit,
    onShare: (CommerceProductDto) -> Unit,
    onCustomerService: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collected with the lifecycle, so updates stop while the screen is below STARTED. The
    // delegate makes each read of state below a snapshot read that recomposes on change.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Survives recomposition, and both the message and the error effects show through it.
    // showSnackbar calls queue, so one snackbar waits for another to finish.
    val snackbar = remember { SnackbarHostState() }
    // openCart is one-shot: it is cleared before navigating, so the cart opens once per buy now.
    LaunchedEffect(state.openCart) {
        // The effect also runs again when openCart turns false after being consumed; this check
        // makes that run do nothing.
        if (state.openCart) {
            viewModel.consumeCartNavigation()
            onCart()
        }
    }
    // Keyed on the capability, so login opens once each time the block appears.
    LaunchedEffect(state.blocked?.capability) {
        // Any other capability, or a cleared block, does nothing here.
        if (state.blocked?.capability == "ANDROID_AUTH") onLogin()
    }
    // showSnackbar suspends until the snackbar goes, and the message is consumed only then.
    LaunchedEffect(state.message) {
        // After consumeMessage the key becomes null and the effect runs with nothing to show. If a
        // new message arrives mid-display, the key change cancels this showSnackbar, which removes
        // that snackbar, and the new message is shown and consumed instead.
        state.message?.let {
            snackbar.showSnackbar(it)
            viewModel.consumeMessage()
        }
    }
    // Once the product has loaded, the screen keeps it, so a refused action's error shows here.
    LaunchedEffect(state.error) {
        // Before a product exists, ErrorPane draws the error, so it is not shown twice. The error
        // is not consumed here, so the same text appearing again does not rerun the effect.
        if (state.product != null) state.error?.let { snackbar.showSnackbar(it) }
    }
    // The Box stacks the snackbar host over the screen instead of using a Scaffold.
    Box(modifier.fillMaxSize()) {
        // Callbacks bind to view-model methods by reference. onShare reads the current product
        // when tapped and does nothing while it is null.
        ProductDetailScreen(
            state = state,
            onBack = onBack,
            onSelectOption = viewModel::selectSpec,
            onQuantityChange = viewModel::setQuantity,
            onToggleFavorite = viewModel::toggleFavorite,
            onAddToCart = viewModel::addToCart,
            onBuyNow = viewModel::buyNow,
            onOpenCart = onCart,
            onShare = { state.product?.let(onShare) },
            onRetry = viewModel::refresh,
            onContactService = onCustomerService,
        )
        // Raised 140.rpx from the bottom so snackbars sit above the detail's bottom action bar.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter).padding(bottom = 140.rpx))
    }
}

/**
 * Loading, failure and block replace the page until a product is loaded; after that the content
 * stays and later errors or blocks show through the route.
 */
@Composable
fun ProductDetailScreen(
    state: ProductDetailUiState,
    onBack: () -> Unit,
    onSelectOption: (String, String) -> Unit,
    onQuantityChange: (Int) -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
    onOpenCart: () -> Unit,
    onShare: () -> Unit,
    onRetry: () -> Unit,
    onContactService: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Branch order matters: a loaded product wins over loading, blocked and error, so later values
    // of those fields never replace loaded content.
    when {
        state.product != null -> ProductDetailScreenContent(
            state, onBack, onSelectOption, onQuantityChange, onToggleFavorite, onAddToCart,
            onBuyNow, onOpenCart, onShare, onRetry, onContactService, modifier,
        )
        // The title is empty because no product title is known yet.
        state.loading -> Column(modifier.fillMaxSize().background(pageBackground)) {
            SakuraHeader("", onBack)
            CenterLoading()
        }
        // The detail needs no login, so a block here is never the login block and its pane shows
        // no button; onRetry only fills the slot.
        state.blocked != null -> Column(modifier.fillMaxSize().background(pageBackground)) {
            SakuraHeader("", onBack)
            CapabilityPane(state.blocked, onLogin = onRetry)
        }
        else -> Column(modifier.fillMaxSize().background(pageBackground)) {
            // Reached with no product, no loading and no block. A null error falls back to a
            // generic copy text, so the pane always has a message.
            SakuraHeader("", onBack)
            ErrorPane(state.error ?: AppCopy.text("copy.commerce.shared.fallback.002"), onRetry, Modifier.fillMaxSize())
        }
    }
}

/**
 * The loaded product: gallery, price and counts, favourite toggle, specs, stock and quantity,
 * rich description, and the bottom bar with service, cart, add to cart and buy now.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProductDetailScreenContent(
    state: ProductDetailUiState,
    onBack: () -> Unit,
    onSelectOption: (String, String) -> Unit,
    onQuantityChange: (Int) -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
    onOpenCart: () -> Unit,
    onShare: () -> Unit,
    onRetry: () -> Unit,
    onContactService: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returns without drawing when there is no product. ProductDetailScreen only routes here once
    // the product is set.
    val product = state.product ?: return
    // selectedSku stays null until the chosen specs resolve to one SKU. The price, the stock text
    // and the quantity control all fall back when it is null.
    val sku = state.selectedSku
    // With no gallery images the cover is used alone. For example, images = [] with a cover URL
    // gives a one-item list. With no cover either, the list is empty and the placeholder text
    // shows.
    val images = product.images.ifEmpty { listOfNotNull(product.coverUrl) }
    // Index of the image shown full screen, or null while no preview is open.
    var previewPage by remember { mutableStateOf<Int?>(null) }

    Column(modifier.fillMaxSize().background(pageBackground)) {
        // Share sits in the header's trailing slot. The route's onShare sends the product current
        // at tap time.
        SakuraHeader(
            title = product.title,
            onBack = onBack,
            trailing = { IconButton(onClick = onShare, content = CatalogCommerceSlots.shareIcon) },
        )
        // weight(1f) gives the scrolling body all height left over after the header and the bottom
        // bar, which keeps the bar fixed in place.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // aspectRatio(1f) makes the gallery box square, its height equal to its full width.
            Box(Modifier.fillMaxWidth().aspectRatio(1f).background(pinkContainer), contentAlignment = Alignment.Center) {
                if (images.isEmpty()) {
                    Text(AppCopy.text("copy.commerce.catalog.text.007"), color = textTertiary, fontSize = 24.rsp)
                } else {
                    // The page count is read from images.size through a lambda.
                    val pagerState = rememberPagerState(pageCount = { images.size })
                    // Tapping a page stores its index, which opens the full-screen preview
                    // composed at the end of this function.
                    HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                        AsyncImage(
                            model = images[page],
                            contentDescription = product.title,
                            modifier = Modifier.fillMaxSize().clickable { previewPage = page },
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // Pre-sale products show their expected arrival over the gallery's top corner.
                val arrival = product.expectedArrivalDate
                // isPreSale must equal 1 exactly; any other value hides the badge, and so does a
                // null or blank arrival text.
                if (product.isPreSale == 1 && !arrival.isNullOrBlank()) {
                    ArrivalBadge(arrival, Modifier.align(Alignment.TopStart))
                }
            }
            SakuraCard(Modifier.fillMaxWidth().padding(24.rpx)) {
                Column(Modifier.padding(28.rpx), verticalArrangement = Arrangement.spacedBy(12.rpx)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The chosen SKU's price, or the product's lowest price until one is chosen.
                        Text(
                            "¥${MoneyFormatter.yuan(sku?.actualAmount ?: product.minAmount)}",
                            modifier = Modifier.weight(1f),
                            color = deepSakura,
                            fontSize = 44.rsp,
                        )
                        // Like the quantity control and the add-to-cart and buy-now buttons, this
                        // is disabled whenever state.busy is true.
                        TextButton(onClick = onToggleFavorite, enabled = !state.busy) {
                            // Only isFavorite == true counts as favourited, so false or null both
                            // show the follow label.
                            Text(
                                if (product.isFavorite == true) AppCopy.text("copy.commerce.detail.text.008") else AppCopy.text("copy.commerce.detail.text.025"),
                                color = sakuraPink,
                            )
                        }
                    }
                    Text(product.title, color = textPrimary, fontSize = 32.rsp)
                    // The copy text takes two named placeholders, sold_count and favorite_count,
                    // each filled with a count turned into a string.
                    Text(
                        AppCopy.text(
                            "copy.commerce.detail.text.015",
                            "sold_count" to product.saleCount.toString(),
                            "favorite_count" to product.favoriteCount.toString(),
                        ),
                        color = textTertiary,
                        fontSize = 22.rsp,
                    )
                    // Blind-box prizes are shown but cannot be bought here.
                    if (!product.canBuy) Text(AppCopy.text("copy.commerce.detail.text.024"), color = crimson, fontSize = 24.rsp)
                }
            }
            SakuraCard(Modifier.fillMaxWidth().padding(horizontal = 24.rpx)) {
                Column(Modifier.padding(28.rpx), verticalArrangement = Arrangement.spacedBy(16.rpx)) {
                    Text(AppCopy.text("copy.commerce.detail.text.034"), color = textPrimary, fontSize = 28.rsp)
                    // One labelled row of option chips is drawn per spec group, in iteration
                    // order.
                    product.skuSpecsGroup.forEach { (group, values) ->
                        Text(group, color = textSecondary, fontSize = 24.rsp)
                        // The FlowRow wraps chips onto new lines when a group's values do not fit
                        // the width, with 16.rpx gaps both ways.
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(16.rpx),
                            verticalArrangement = Arrangement.spacedBy(16.rpx),
                        ) {
                            // ProductDetailSpecOptions returns a lambda that is invoked at once
                            // with this FlowRow scope as its receiver.
                            ProductDetailSpecOptions(state, group, values, onSelectOption)(this)
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Stock is known only once the specs resolve to one SKU.
                        Text(
                            if (sku != null) AppCopy.text("copy.commerce.detail.text.018", "count" to sku.stock.toString())
                            else AppCopy.text("copy.commerce.detail.fallback.002"),
                            modifier = Modifier.weight(1f),
                            color = textTertiary,
                            fontSize = 24.rsp,
                        )
                        // With no SKU the stepper is disabled and its upper bound is 1. With a SKU
                        // of stock 3 and quantity 3, plus is off and minus reports 2.
                        QuantityControl(state.quantity, onQuantityChange, sku?.stock ?: 1L, enabled = sku != null && !state.busy)
                    }
                }
            }
            Column(Modifier.fillMaxWidth().padding(24.rpx)) {
                Text(AppCopy.text("copy.commerce.detail.text.011"), color = textPrimary, fontSize = 28.rsp)
                // A null description is passed through, and ProductRichDescription then shows its
                // no-details text.
                ProductRichDescription(product.description, Modifier.padding(top = 16.rpx))
            }
        }
        // The bottom bar lies outside the scrolling column, so it stays visible while the body
        // scrolls.
        Surface(color = Color.White, shadowElevation = 8.rpx) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.rpx, vertical = 12.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Customer service calls onContactService directly and, unlike the purchase
                // buttons, stays enabled while busy.
                TextButton(onClick = onContactService) { Text(AppCopy.text("copy.commerce.detail.text.014"), color = textSecondary) }
                // Opens the cart straight away, using the same top-level icon lambda that
                // CatalogCommerceSlots.cartIcon points to.
                IconButton(onClick = onOpenCart, content = productDetailCartIcon)
                // The spacer takes the free width and pushes the two purchase buttons to the right
                // end.
                Spacer(Modifier.weight(1f))
                // The add-to-cart and buy-now labels are top-level lambdas, so the same instances
                // are passed on every recomposition.
                OutlinedButton(onClick = onAddToCart, enabled = !state.busy, content = addToCartButtonLabel)
                Spacer(Modifier.width(12.rpx))
                // Buy now only calls the view model. The cart opens later, when the route sees
                // openCart set.
                Button(
                    onClick = onBuyNow,
                    enabled = !state.busy,
                    colors = ButtonDefaults.buttonColors(containerColor = sakuraPink),
                    content = buyNowButtonLabel,
                )
            }
        }
    }

    // Composed after the Column; its close callback sets previewPage back to null, which removes
    // it.
    previewPage?.let { page ->
        ProductImagePreview(images, page, product.title) { previewPage = null }
    }
}

/**
 * Restart entry of ProductDetailScreenRestart: composes ProductDetailScreen again with the
 * captured arguments on the composer it is handed. The captured changed, changed1 and defaults
 * flags are not needed when the screen is composed from source.
 */
@Suppress("UNUSED_PARAMETER")
internal fun restartProductDetailScreen(
    state: ProductDetailUiState,
    onBack: () -> Unit,
    onSelectOption: (String, String) -> Unit,
    onQuantityChange: (Int) -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
    onOpenCart: () -> Unit,
    onShare: () -> Unit,
    onRetry: () -> Unit,
    onContactService: () -> Unit,
    modifier: Modifier,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: Composer?,
    changedFlags: Int,
) {
    // The call is wrapped in a composable lambda, and composeOn runs that lambda with the given
    // composer and changedFlags.
    composeOn(composer, changedFlags) {
        ProductDetailScreen(
            state, onBack, onSelectOption, onQuantityChange, onToggleFavorite, onAddToCart,
            onBuyNow, onOpenCart, onShare, onRetry, onContactService, modifier,
        )
    }
}

/** Restart entry of ProductDetailScreenContentRestart, as restartProductDetailScreen does for the screen. */
@Suppress("UNUSED_PARAMETER")
internal fun restartProductDetailScreenContent(
    state: ProductDetailUiState,
    onBack: () -> Unit,
    onSelectOption: (String, String) -> Unit,
    onQuantityChange: (Int) -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
    onOpenCart: () -> Unit,
    onShare: () -> Unit,
    onRetry: () -> Unit,
    onContactService: () -> Unit,
    modifier: Modifier,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: Composer?,
    changedFlags: Int,
) {
    // Same path as restartProductDetailScreen. The content composable again returns early if
    // state.product is null.
    composeOn(composer, changedFlags) {
        ProductDetailScreenContent(
            state, onBack, onSelectOption, onQuantityChange, onToggleFavorite, onAddToCart,
            onBuyNow, onOpenCart, onShare, onRetry, onContactService, modifier,
        )
    }
}

/** A composable lambda compiles to a (Composer, Int) function; this runs one on a given composer. */
@Suppress("UNCHECKED_CAST")
private fun composeOn(composer: Composer?, changedFlags: Int, content: @Composable () -> Unit) =
    (content as (Composer?, Int) -> Unit)(composer, changedFlags)

/**
 * Keyword box and a two-column result grid. The search runs on the keyboard action or the search
 * button; the next page loads when the end of the grid is reached.
 */
@Composable
internal fun ProductSearchRoute(
    viewModel: ProductSearchViewModel,
    onBack: () -> Unit,
    onProduct: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept as a State object because ProductSearchResultHeader and ProductSearchHint take the
    // State itself; current is the value read for this composition.
    val state = viewModel.state.collectAsStateWithLifecycle()
    val current = state.value
    Column(modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHeader(AppCopy.text("copy.commerce.search.title.001"), onBack)
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 24.rpx, vertical = 12.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field shows state.query, so its text only changes once updateQuery writes the
            // new value back into state.
            OutlinedTextField(
                value = current.query,
                onValueChange = viewModel::updateQuery,
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text(AppCopy.text("copy.home.text.015")) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
            )
            IconButton(onClick = viewModel::search) {
                Icon(Icons.Filled.Search, AppCopy.text("copy.commerce.search.title.001"))
            }
        }
        // Built from this composition's items. The grid calls it with the cell's scope and index,
        // and a tap passes that product's id to onProduct.
        val cell = ProductGridItemContent(current.items) { onProduct(it.id) }
        // Two fixed columns; every non-product item below spans maxLineSpan so it takes a full
        // row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(24.rpx),
            horizontalArrangement = Arrangement.spacedBy(16.rpx),
            verticalArrangement = Arrangement.spacedBy(16.rpx),
        ) {
            // The result header shows only once a non-blank query has been submitted.
            if (current.submittedQuery.isNotBlank()) {
                item(span = { GridItemSpan(maxLineSpan) }) { ProductSearchResultHeader(state)(this) }
            }
            // Keys are product ids, so they must be unique within items; a duplicate id makes the
            // lazy grid throw.
            items(current.items.size, key = { current.items[it].id }) { index -> cell(this, index) }
            // A load error appears after the items already loaded, so earlier pages stay visible
            // above it.
            current.error?.let { message -> item(span = { GridItemSpan(maxLineSpan) }) { ProductSearchMessage(message)(this) } }
            when {
                // Only the first matching branch adds a trailing item, in this order: spinner,
                // load-more trigger, empty hint, end message.
                current.loading -> item(span = { GridItemSpan(maxLineSpan) }, content = CatalogCommerceSlots.gridLoadingCell)
                // Reaching the end loads the next page once per page; after a failed page the
                // message shows instead, and a new search starts over.
                current.hasMore && current.error == null -> item(span = { GridItemSpan(maxLineSpan) }) {
                    // The effect starts when this item is composed, as it scrolls into view. A new
                    // page number starts it again, while the same page does not call loadMore
                    // twice.
                    LaunchedEffect(current.page) { viewModel.loadMore() }
                }
                // Reached only with nothing loading and no pending next page, either because
                // hasMore is false or because an error is set.
                current.items.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }) { ProductSearchHint(state)(this) }
                // For example, hasMore true with an error and some items matches no branch, so
                // neither the trigger nor the end text shows and the error line stands last.
                !current.hasMore -> item(span = { GridItemSpan(maxLineSpan) }, content = CatalogCommerceSlots.noMoreResultsCell)
            }
        }
    }
}

/** The member's followed products: open one, or unfollow it. */
@Composable
fun FavoritesRoute(
    viewModel: FavoritesViewModel,
    onBack: () -> Unit,
    onLoginRequired: () -> Unit,
    onProduct: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Login is requested once each time the auth block appears, not on every recomposition.
    LaunchedEffect(state.blocked?.capability) {
        if (state.blocked?.capability == "ANDROID_AUTH") onLoginRequired()
    }
    // The Scaffold places the header as the top bar, and each branch applies its padding so
    // content starts below it.
    Scaffold(
        modifier = modifier,
        topBar = { SakuraHeader(AppCopy.text("copy.account.favorites.title.001"), onBack) },
    ) { padding ->
        when {
            // Branch order decides the screen: loading first, then a block, then an error with no
            // items; anything else shows the list.
            state.loading -> CenterLoading(Modifier.padding(padding))
            // The pane's login button, offered only for the auth block, also calls
            // onLoginRequired.
            state.blocked != null -> CapabilityPane(state.blocked!!, Modifier.padding(padding), onLoginRequired)
            // An error with items already loaded does not replace the list; it is appended as a
            // red line at the list's end instead.
            state.error != null && state.items.isEmpty() -> ErrorPane(state.error!!, viewModel::refresh, Modifier.padding(padding))
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).background(pageBackground),
                contentPadding = PaddingValues(24.rpx),
                verticalArrangement = Arrangement.spacedBy(20.rpx),
            ) {
                // An empty list only reaches here without an error, so the empty item is then its
                // only entry.
                if (state.items.isEmpty()) item(content = favoritesEmptyItem)
                // The open action is a FavoritesRouteProductAction built from onProduct and this
                // product. Removal calls viewModel.remove with the product's id, and ids must be
                // unique as keys.
                items(state.items, key = { it.id }) { product ->
                    FavoriteRow(product, FavoritesRouteProductAction(onProduct, product)) { viewModel.remove(product.id) }
                }
                state.error?.let { message -> item { Text(message, color = crimson, fontSize = 24.rsp) } }
            }
        }
    }
}

/**
 * One favourite as a card: tapping the card or the first pill calls onOpen, and the second pill
 * calls onRemove.
 */
@Composable
private fun FavoriteRow(product: CommerceProductDto, onOpen: () -> Unit, onRemove: () -> Unit) {
    SakuraCard(Modifier.fillMaxWidth().clickable(onClick = onOpen)) {
        Row(Modifier.padding(24.rpx), verticalAlignment = Alignment.CenterVertically) {
            // A fixed 160.rpx square thumbnail, cropped to fill and clipped to 16.rpx corners.
            AsyncImage(
                model = product.coverUrl,
                contentDescription = product.title,
                modifier = Modifier.width(160.rpx).aspectRatio(1f).clip(RoundedCornerShape(16.rpx)).background(pinkContainer),
                contentScale = ContentScale.Crop,
            )
            Column(Modifier.weight(1f).padding(start = 20.rpx), verticalArrangement = Arrangement.spacedBy(12.rpx)) {
                // Titles longer than two lines end in an ellipsis.
                Text(product.title, color = textPrimary, fontSize = 26.rsp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // Shows minAmount, the same price the detail page shows before a SKU is chosen.
                Text("¥${MoneyFormatter.yuan(product.minAmount)}", color = deepSakura, fontSize = 30.rsp)
                Row(horizontalArrangement = Arrangement.spacedBy(16.rpx)) {
                    SakuraPillButton(AppCopy.text("copy.account.favorites.text.004"), onOpen)
                    // Reuses copy key text.008, which the detail page shows as its favourite label
                    // when the product is already favourited.
                    SakuraPillButton(AppCopy.text("copy.commerce.detail.text.008"), onRemove)
                }
            }
        }
    }
}
