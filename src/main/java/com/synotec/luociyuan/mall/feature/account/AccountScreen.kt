/*
 * Renders the account tab from the view model's state. While loading it shows a loading pane, and
 * a failure that does not need login shows an error pane with retry. Otherwise it shows one lazy
 * column: header, membership card, order shortcuts, service grid and legal footer. A ready state
 * supplies the overview; any other state leaves it null, and the screen then renders as a guest.
 * Taps on the card, the order shortcuts and the service cells go through one gate that sends
 * guests to login. The share pill and footer links skip that gate. The service list is filtered by
 * the public-order flag, then laid out four cells per row.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.core.consent.AgreementUrls
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.AccountOverview
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.feature.orders.OrderHubCategory
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHalftone
import com.synotec.luociyuan.mall.ui.components.SakuraMembershipEmblem
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.gold
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * The boolean flags, not the destination, decide which extras a cell shows: fullBleed draws the
 * drawable as the whole icon, messageEntry carries the unread badge.
 */
private val accountServices = listOf(
    AccountService(
        AppCopy.text("copy.account.center.text.003"),
        AccountDestination.PackageCenter,
        R.drawable.service_package,
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.016"),
        AccountDestination.Favorites,
        R.drawable.service_star
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.015"),
        AccountDestination.Addresses,
        R.drawable.service_pin,
        fullBleed = true
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.001"),
        AccountDestination.PublicOrder,
        R.drawable.service_clipboard
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.013"),
        AccountDestination.Coupons,
        icon = Icons.Outlined.ConfirmationNumber
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.035"),
        AccountDestination.Messages,
        R.drawable.service_message,
        fullBleed = true,
        messageEntry = true
    ),
    AccountService(
        AppCopy.text("copy.account.center.text.030"),
        AccountDestination.Settings,
        R.drawable.service_gear,
        fullBleed = true
    )
)

/**
 * Top-level account screen; showBadge and badgeCount only reach the message cell, and onMessages
 * defaults to navigating to the Messages destination, so callers override it only to open messages
 * some other way.
 */
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onLogin: () -> Unit,
    onNavigate: (AccountDestination) -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
    showBadge: Boolean = false,
    badgeCount: Int? = null,
    onMessages: () -> Unit = { onNavigate(AccountDestination.Messages) },
    publicOrderEnabled: Boolean = false
) {
    // Collection follows the lifecycle, so state updates stop arriving while the screen is below
    // the started state and resume when it returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Only a Ready state yields an overview; Loading and both kinds of Failed leave it null, which
    // every gate and placeholder below relies on.
    val overview = (state as? AccountScreenState.Ready)?.overview
    val failed = state as? AccountScreenState.Failed

    // This when only emits the loading or error pane; the early return that follows stops the lazy
    // column from being composed on top of that pane.
    when {
        state == AccountScreenState.Loading -> LoadingPane(modifier)
        failed != null && !failed.authenticationRequired ->
            ErrorPane(
                message = failed.message,
                onRetry = viewModel::refresh,
                modifier = modifier
            )

        else -> Unit
    }
    // A failure that only requires login still shows the screen, without an overview
    if (state == AccountScreenState.Loading || (failed != null && !failed.authenticationRequired)) {
        // Returning here after the pane was emitted keeps the pane as the only content for these
        // two states.
        return
    }

    // Every gated entry passes through this lambda, so while overview is null the destination is
    // ignored; tapping Favorites as a guest calls onLogin rather than onNavigate with Favorites.
    val routeForService: (AccountDestination) -> Unit = { destination ->
        if (overview == null) {
            onLogin()
        } else {
            onNavigate(destination)
        }
    }

    // Items are composed in a fixed order: header, membership card, order section, service
    // console, then footer.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
    ) {
        item {
            // Sharing is passed straight through and works for guests as well as signed-in users.
            AccountHeader(onShare = onShare)
        }
        item {
            // The whole card routes to Assets through the login gate, so a guest tapping the
            // placeholder card is sent to login.
            MembershipCard(
                overview = overview,
                onClick = { routeForService(AccountDestination.Assets) }
            )
        }
        item {
            AccountSections(onNavigate = routeForService)
        }
        item {
            // onService is gated like the other entries, so without an overview it opens login
            // instead.
            CustomerServiceConsole(
                showBadge = showBadge,
                badgeCount = badgeCount,
                onService = { if (overview == null) onLogin() else onMessages() },
                onNavigate = routeForService,
                publicOrderEnabled = publicOrderEnabled
            )
        }
        // Footer links open external documents and are not gated by login.
        item { AccountFooter() }
    }
}

/**
 * Draws the member card; with a null overview it shows the fallback nickname, a placeholder avatar
 * and an empty level, and hides the mobile line and both metrics, but it still stays clickable.
 */
@Composable
private fun MembershipCard(
    overview: AccountOverview?,
    onClick: () -> Unit
) {
    // Padding comes before clip and clickable, so the 32 margin lies outside the rounded shape and
    // is not part of the tap target, while the gradient and ripple are cut to the corners.
    Box(
        Modifier
            .padding(getRpx(32))
            .fillMaxWidth()
            .height(getRpx(352))
            .clip(RoundedCornerShape(getRpx(24)))
            .background(
                Brush.linearGradient(
                    0f to textPrimary,
                    0.6f to Color(0xFF5A2D4F),
                    1f to Color(0xFFB8476F)
                )
            )
            .clickable(onClick = onClick)
    ) {
        // matchParentSize stretches the halftone over the card without changing the size the Box
        // measures.
        SakuraHalftone(Modifier.matchParentSize(), whiteDots = true)
        // The emblem is shifted right by 24 and up by 16, so part of it falls outside the card and
        // is cut off by the rounded clip on the parent.
        SakuraMembershipEmblem(
            Modifier
                .align(Alignment.TopEnd)
                .offset(getRpx(24), getRpx(-16))
                .size(getRpx(220))
        )
        // SpaceBetween pins the profile row to the top and the membership row to the bottom of the
        // fixed 352 height.
        Column(
            Modifier
                .fillMaxSize()
                .padding(getRpx(32)),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The border is drawn on the full 100 circle, and the 2dp padding applied before
                // clip leaves a thin gap between the white ring and the grey disc or photo.
                Box(
                    Modifier
                        .size(getRpx(100))
                        .border(2.dp, Color.White.copy(alpha = 0.6f), CircleShape)
                        .padding(2.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFE4E5E7)),
                    contentAlignment = Alignment.Center
                ) {
                    // Show the avatar when one is set, otherwise a placeholder icon
                    val avatarUrl = overview?.profile?.avatarUrl
                    // isNullOrBlank sends both a missing URL and a whitespace-only URL to the
                    // placeholder icon, so a blank string is never handed to the image loader.
                    if (!avatarUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = avatarUrl,
                            contentDescription = AppCopy.text("copy.account.center.text.005"),
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Icon(
                            Icons.Outlined.Person, null,
                            Modifier.size(getRpx(64)),
                            tint = Color.White
                        )
                    }
                }
                Column(Modifier.padding(start = getRpx(24))) {
                    // The nickname line is always present; guests see the fallback copy instead.
                    Text(
                        overview?.profile?.nickname ?: AppCopy.text("copy.account.center.fallback.002"),
                        color = Color.White,
                        fontSize = getRsp(38),
                        letterSpacing = getRsp(1)
                    )
                    // The masked mobile line needs a profile, so it is left out entirely for
                    // guests rather than shown empty.
                    if (overview != null) {
                        Text(
                            maskMobile(overview.profile.mobile),
                            modifier = Modifier.padding(top = getRpx(6)),
                            color = Color.White.copy(alpha = 0.7f),
                            fontSize = getRsp(20)
                        )
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Bottom
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        "MEMBERSHIP",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = getRsp(18),
                        letterSpacing = getRsp(3)
                    )
                    // An empty string keeps the level line in the layout, so the MEMBERSHIP label
                    // sits at the same height with or without an overview.
                    Text(
                        overview?.profile?.levelName ?: "",
                        modifier = Modifier.padding(top = getRpx(4)),
                        color = gold,
                        fontSize = getRsp(30)
                    )
                }
                // Balance is stored in cents and passed to MoneyFormatter.yuan, with the currency
                // sign added here, not by the formatter call.
                if (overview != null) {
                    AccountMetric(
                        AppCopy.text("copy.account.center.text.014"),
                        "¥${MoneyFormatter.yuan(overview.balanceCents)}"
                    )
                    // The spacer separates the balance and credits metrics, which sit at the right
                    // of the bottom row because the label column takes weight 1.
                    Spacer(Modifier.width(getRpx(28)))
                    // Credits are shown as the raw integer text with no grouping or formatting.
                    AccountMetric(AppCopy.text("copy.account.center.text.029"), overview.profile.credits.toString())
                }
            }
        }
    }
}

/**
 * Stacks a dimmed label over a larger white value, centred horizontally, for the two figures on
 * the member card.
 */
@Composable
private fun AccountMetric(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            label,
            color = Color.White.copy(alpha = 0.72f),
            fontSize = getRsp(18)
        )
        Text(
            value,
            modifier = Modifier.padding(top = getRpx(10)),
            color = Color.White,
            fontSize = getRsp(27)
        )
    }
}

/**
 * Bottom alignment lines up the large title and the small spaced subtitle on their baseline side
 * even though their font sizes differ.
 */
@Composable
private fun AccountSectionTitle(title: String, subtitle: String) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            title,
            color = textPrimary,
            fontSize = getRsp(30),
            letterSpacing = getRsp(1)
        )
        Text(
            subtitle,
            color = textTertiary,
            fontSize = getRsp(16),
            letterSpacing = getRsp(3)
        )
    }
}

/**
 * Picks one visual per cell: imageRes draws a bare 76 image; otherwise a gradient tile holds
 * iconRes at 36, else the vector icon at 38, with ConfirmationNumber used when icon is also null.
 */
@Composable
private fun ServiceGridCell(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    imageRes: Int?,
    @DrawableRes iconRes: Int?,
    icon: ImageVector?,
    badge: String? = null
) {
    Column(modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        // The badge overrides this TopStart alignment with its own TopEnd, so only the badge moves
        // to the corner.
        Box(contentAlignment = Alignment.TopStart) {
            if (imageRes != null) {
                Image(painterResource(imageRes), null, Modifier.size(getRpx(76)))
            } else {
                Box(
                    Modifier
                        .size(getRpx(76))
                        .clip(RoundedCornerShape(getRpx(24)))
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    pageBackground,
                                    pinkContainer
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    if (iconRes != null) Image(
                        painterResource(iconRes),
                        null,
                        Modifier.size(getRpx(36))
                    ) else Icon(
                        icon ?: Icons.Outlined.ConfirmationNumber,
                        null,
                        Modifier.size(getRpx(38)),
                        tint = sakuraPink
                    )
                }
            }
            // Any non-null badge draws the crimson pill, even an empty string; the offset of 10
            // right and 6 up makes it overlap the icon's top-right corner, and nothing clips it
            // there.
            if (badge != null) Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .offset(getRpx(10), getRpx(-6))
                    .clip(CircleShape)
                    .background(crimson)
                    .padding(horizontal = getRpx(12), vertical = getRpx(2)),
                contentAlignment = Alignment.Center
            ) {
                Text(badge, color = Color.White, fontSize = getRsp(18))
            }
        }
        // A single line keeps every cell the same height when a title is too long for its quarter
        // width.
        Text(
            title,
            Modifier.padding(top = getRpx(12)),
            color = textSecondary,
            fontSize = getRsp(22),
            maxLines = 1
        )
    }
}

// Order shortcuts: each status opens the mall order list with that filter.
private val accountOrderShortcuts = listOf(
    Triple("copy.account.center.text.009", AccountOrderFilter.PendingPayment, Icons.Outlined.AccountBalanceWallet),
    Triple("copy.account.center.text.010", AccountOrderFilter.PendingShipment, Icons.Outlined.Inventory2),
    Triple("copy.account.center.text.011", AccountOrderFilter.PendingReceipt, Icons.Outlined.LocalShipping),
    Triple("copy.account.center.text.008", AccountOrderFilter.Completed, Icons.Outlined.TaskAlt),
)

/**
 * Title on the left and a share pill on the right; SpaceBetween keeps them at the two edges
 * whatever the title length.
 */
@Composable
private fun AccountHeader(onShare: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = getRpx(32), end = getRpx(32), top = getRpx(24)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            AppCopy.text("copy.account.center.title.001"),
            color = textPrimary,
            fontSize = getRsp(36),
            letterSpacing = getRsp(1)
        )
        // Clip comes before background and clickable so the pill and its ripple are round, and
        // padding comes after clickable so the padded area is still tappable.
        Row(
            Modifier
                .clip(CircleShape)
                .background(Color.White)
                .clickable(onClick = onShare)
                .padding(horizontal = getRpx(20), vertical = getRpx(10)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Outlined.Share, null, Modifier.size(getRpx(28)), tint = deepSakura)
            Text(
                AppCopy.text("copy.account.center.text.002"),
                Modifier.padding(start = getRpx(8)),
                color = deepSakura,
                fontSize = getRsp(22)
            )
        }
    }
}

/**
 * Order section: the title opens the full order hub, one row holds the four status shortcuts, and
 * a second row holds shipment and blind-box orders; every tap goes through the onNavigate gate
 * passed in.
 */
@Composable
private fun AccountSections(onNavigate: (AccountDestination) -> Unit) {
    SakuraCard(
        Modifier
            .padding(horizontal = getRpx(32))
            .fillMaxWidth()
    ) {
        Column(Modifier.fillMaxWidth().padding(getRpx(28))) {
            // The title row opens the order hub across every order kind.
            Box(Modifier.clickable { onNavigate(AccountDestination.OrderHub(OrderHubCategory.ALL)) }) {
                // The subtitle text comes from the ALL category, the same category the title row
                // opens.
                AccountSectionTitle(AppCopy.text("copy.account.center.text.018"), OrderHubCategory.ALL.title)
            }
            Row(Modifier.fillMaxWidth().padding(top = getRpx(28))) {
                // Each triple is destructured into its copy key, filter and icon; the key is
                // resolved through AppCopy at composition time, not when the list is built.
                accountOrderShortcuts.forEach { (titleKey, filter, icon) ->
                    ServiceGridCell(
                        title = AppCopy.text(titleKey),
                        modifier = Modifier.weight(1f),
                        onClick = { onNavigate(AccountDestination.Orders(filter)) },
                        imageRes = null,
                        iconRes = null,
                        icon = icon
                    )
                }
            }
            // The second row has only two real cells, so it needs padding to match the four-column
            // grid above.
            Row(Modifier.fillMaxWidth().padding(top = getRpx(28))) {
                ServiceGridCell(
                    title = AppCopy.text("copy.account.center.text.004"),
                    modifier = Modifier.weight(1f),
                    onClick = { onNavigate(AccountDestination.ShipmentOrders) },
                    imageRes = null,
                    iconRes = null,
                    icon = Icons.Outlined.ReceiptLong
                )
                ServiceGridCell(
                    title = AppCopy.text("copy.account.center.text.019"),
                    modifier = Modifier.weight(1f),
                    onClick = { onNavigate(AccountDestination.BlindBoxOrders) },
                    imageRes = null,
                    iconRes = null,
                    icon = Icons.Outlined.AutoAwesome
                )
                // The two cells at weight 1 plus this weight-2 spacer total 4, so each cell gets a
                // quarter width and lines up under the status shortcuts.
                Spacer(Modifier.weight(2f))
            }
        }
    }
}

/**
 * Builds the service grid from the shared list; the message cell is the only one that uses
 * onService and the only one that can carry a badge.
 */
@Composable
private fun CustomerServiceConsole(
    showBadge: Boolean,
    badgeCount: Int?,
    onService: () -> Unit,
    onNavigate: (AccountDestination) -> Unit,
    publicOrderEnabled: Boolean
) {
    // The public-order entry is listed only while the backend flag enables it.
    val services = accountServices.filter { publicOrderEnabled || it.destination != AccountDestination.PublicOrder }
    // Same card styling as the order section, but with padding on all sides, so it also adds the
    // gap between the two cards.
    SakuraCard(
        Modifier
            .padding(getRpx(32))
            .fillMaxWidth()
    ) {
        Column(Modifier.fillMaxWidth().padding(getRpx(28))) {
            // The English subtitle is a literal, while the title goes through AppCopy like the
            // other copy.
            AccountSectionTitle(AppCopy.text("copy.account.center.text.017"), "SERVICE")
            // chunked(4) gives rows of 4 and 3 for the seven services when public orders are
            // enabled, and rows of 4 and 2 for six when they are not.
            services.chunked(4).forEach { row ->
                Row(Modifier.fillMaxWidth().padding(top = getRpx(28))) {
                    // takeIf and takeUnless send the same resource to exactly one slot, so the
                    // full-bleed entries (addresses, messages, settings) draw a bare image and the
                    // rest sit on the tinted tile; with showBadge and a count of 3 the message
                    // pill reads "3".
                    row.forEach { service ->
                        ServiceGridCell(
                            title = service.title,
                            modifier = Modifier.weight(1f),
                            // The message entry goes through onService; every other cell opens its
                            // destination.
                            onClick = if (service.messageEntry) onService else { { onNavigate(service.destination) } },
                            imageRes = service.resource.takeIf { service.fullBleed },
                            iconRes = service.resource.takeUnless { service.fullBleed },
                            icon = service.icon,
                            // A null count with showBadge still draws the small pill.
                            badge = if (service.messageEntry && showBadge) badgeCount?.toString().orEmpty() else null
                        )
                    }
                    // Pads a short last row with spacers: a row of 3 gets one and a row of 2 gets
                    // two, so its cells keep quarter widths; a full row repeats zero times.
                    repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Two legal links separated by a thin divider, each opening its agreement URL through the platform
 * URI handler.
 */
@Composable
private fun AccountFooter() {
    // The handler is read during composition because a composition local cannot be read inside the
    // click lambdas that use it.
    val uriHandler = LocalUriHandler.current
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = getRpx(40)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding follows clickable, so the 16 horizontal padding on each side widens the tap
        // target around the text.
        Text(
            AppCopy.text("copy.account.center.text.026"),
            Modifier
                .clickable { uriHandler.openUri(AgreementUrls.USER_AGREEMENT) }
                .padding(horizontal = getRpx(16)),
            color = textTertiary,
            fontSize = getRsp(22)
        )
        // The 1-wide divider is 22 tall, the same number as the link font size, so it spans the
        // text height between the two links.
        Box(
            Modifier
                .width(getRpx(1))
                .height(getRpx(22))
                .background(textTertiary)
        )
        // Mirrors the first link, opening the privacy policy URL instead of the user agreement.
        Text(
            AppCopy.text("copy.account.center.text.033"),
            Modifier
                .clickable { uriHandler.openUri(AgreementUrls.PRIVACY_POLICY) }
                .padding(horizontal = getRpx(16)),
            color = textTertiary,
            fontSize = getRsp(22)
        )
    }
}
