/*
 * Shared Compose pieces for the exchange screens: a page background brush, a white card, section
 * headers, avatars, tags, item rows, an empty placeholder and two confirmation dialogs. Every size
 * goes through rpx and every font size through rsp, so all parts scale together. The dialogs
 * switch off the platform default width so their fixed rpx widths apply. Each dialog stacks a
 * fixed header, a body that takes the height left over and a fixed button row, so the buttons stay
 * visible however long the body grows. Callers decide when a dialog is shown and act on its
 * callbacks; these functions hold no state of their own.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraShadow
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * The three colours are spread evenly from top to bottom, so the cream colour sits at the vertical
 * midpoint and both ends fade back to pageBackground.
 */
internal val ExchangePageGradient = Brush.verticalGradient(
    colors = listOf(pageBackground, Color(0xFFFFF8EF), pageBackground)
)

/**
 * The caller's modifier comes before fillMaxWidth and the shadow, so padding the caller adds sits
 * outside the card and its shadow. Content runs in ColumnScope, so callers can use weight and
 * align on their children. The same 28.rpx figure is passed to sakuraShadow and to the corner
 * shape.
 */
@Composable
internal fun ExchangePanel(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .sakuraShadow(28.rpx),
        shape = RoundedCornerShape(28.rpx),
        color = Color.White,
        border = BorderStroke(1.rpx, Color(0xFFF8E0EA)),
    ) {
        // The padding is on the inner Column, not on the Surface, so the border and background
        // reach the card's edge while the content is inset by 24.rpx on every side.
        Column(
            modifier = Modifier.padding(24.rpx),
            content = content,
        )
    }
}

/**
 * Draws a heading row: an 8×28 rpx accent bar in the given colour, the title, and an optional
 * action at the far right. The 16.rpx bottom padding spaces the heading from whatever the caller
 * places below it.
 */
@Composable
internal fun ExchangeSection(
    title: String,
    color: Color = sakuraPink,
    action: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.rpx),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(8.rpx, 28.rpx)
                .background(color, RoundedCornerShape(4.rpx)),
        )
        // weight(1f) lets the title take all the width the bar and action leave, which pushes the
        // action against the right edge; with no action the title still fills the row.
        Text(
            text = title,
            color = textPrimary,
            fontSize = 26.rsp,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.rpx),
        )
        action?.invoke()
    }
}

/**
 * size is in rpx units, so the default 64 gives a 64.rpx circle.
 */
@Composable
internal fun ExchangeAvatar(
    avatarUrl: String?,
    name: String?,
    size: Int = 64,
) {
    // clip comes before background, so the softContainer fill, and any image drawn inside, are cut
    // to the circle.
    Box(
        modifier = Modifier
            .size(size.rpx)
            .clip(CircleShape)
            .background(softContainer),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or whitespace-only URL falls through to the text fallback instead of
        // starting an image load.
        if (!avatarUrl.isNullOrBlank()) {
            AsyncImage(
                model = avatarUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // The name is not trimmed, so its first character is shown as it is; a null or empty
            // name shows "?". For "Mika" the circle shows "M".
            Text(
                text = name?.firstOrNull()?.toString() ?: "?",
                color = sakuraPink,
                fontSize = 26.rsp,
            )
        }
    }
}

/**
 * background comes before padding, so the padding lies inside the coloured rounded pill.
 */
@Composable
internal fun ExchangeTag(
    text: String,
    textColor: Color = electricPurple,
    backgroundColor: Color = Color(0xFFF0E8FF),
) {
    Text(
        text = text,
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(8.rpx))
            .padding(horizontal = 12.rpx, vertical = 6.rpx),
        color = textColor,
        fontSize = 20.rsp,
    )
}

/**
 * Only role 1 gets the first label with orange text; any other value, including 0 or a negative
 * number, gets the second label in green.
 */
@Composable
internal fun ExchangeRole(role: Int) {
    ExchangeTag(
        text = if (role == 1) AppCopy.text("copy.exchange.shared.text.013") else AppCopy.text("copy.exchange.shared.text.012"),
        textColor = if (role == 1) Color(0xFFE08418) else Color(0xFF1F9C7B),
        backgroundColor = if (role == 1) Color(0xFFFFF0E5) else Color(0xFFE8F9F1),
    )
}

/**
 * Draws a tinted rounded row with a cover, a title and spec column, and an optional trailing slot
 * at the end. The caller's modifier comes first, so outer spacing the caller adds sits outside the
 * tinted background.
 */
@Composable
internal fun ExchangeSmallItem(
    imageUrl: String?,
    title: String,
    spec: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFFDF4F7), RoundedCornerShape(16.rpx))
            .padding(16.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.rpx),
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // ContentScale.Fit keeps the whole cover inside the 84×118 rpx frame; any space it
            // leaves shows the white background inside the pink border.
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .size(84.rpx, 118.rpx)
                    .clip(RoundedCornerShape(10.rpx))
                    .background(Color.White)
                    .border(1.rpx, outlinePink, RoundedCornerShape(10.rpx)),
            )
        }
        // weight(1f) gives the text column the width the image and trailing slot leave, so long
        // titles and specs are cut to one line with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = textPrimary,
                fontSize = 24.rsp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = spec,
                color = textTertiary,
                fontSize = 18.rsp,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.padding(top = 4.rpx),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        trailing?.invoke()
    }
}

/**
 * heightIn(min = 200.rpx) keeps the placeholder from collapsing when the text is short, while
 * longer text can still make it taller.
 */
@Composable
internal fun ExchangeEmpty(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 200.rpx),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = textTertiary,
            fontSize = 24.rsp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Dismissing the dialog by back or by tapping outside calls onCancel, the same as the cancel
 * button. provide, receive and magic are only turned into strings for the copy; nothing here
 * checks how they relate to each other.
 */
@Composable
internal fun ExchangeRuleDialog(
    nickname: String?,
    provide: Int,
    receive: Int,
    magic: Int,
    action: String = AppCopy.text("copy.exchange.confirm.text.006"),
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // usePlatformDefaultWidth = false lets the fixed 650.rpx width apply instead of the platform's
    // default dialog width.
    Dialog(onDismissRequest = onCancel, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The outer Column is capped at 1050.rpx, and clip comes before background and border, so
        // all three follow the 28.rpx corners.
        Column(
            modifier = Modifier
                .width(650.rpx)
                .heightIn(max = 1050.rpx)
                .clip(RoundedCornerShape(28.rpx))
                .background(Color(0xFFFFFAFC))
                .border(1.rpx, Color(0xFFF8E0EA), RoundedCornerShape(28.rpx)),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 30.rpx, vertical = 26.rpx),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = AppCopy.text("copy.exchange.confirm.text.016"),
                    color = textPrimary,
                    fontSize = 34.rsp,
                )
                Text(
                    text = AppCopy.text("copy.exchange.confirm.text.019"),
                    color = textTertiary,
                    fontSize = 19.rsp,
                    modifier = Modifier.padding(top = 6.rpx),
                )
            }
            // weight(1f) gives the body only the height the header and buttons leave under the
            // cap, and verticalScroll lets longer text scroll inside it. Padding comes after
            // verticalScroll, so it belongs to the scrolled content.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 28.rpx, vertical = 26.rpx),
            ) {
                // A null nickname is replaced by the fallback copy before being passed as value1.
                Text(
                    text = AppCopy.text("copy.exchange.confirm.text.013", "value1" to (nickname ?: AppCopy.text("copy.exchange.confirm.fallback.001"))),
                    color = Color(0xFF4F3C56),
                    fontSize = 25.rsp,
                    lineHeight = 42.rsp,
                )
                // The template is chosen by magic alone. With provide 3, receive 5 and magic 2,
                // the three-value text gets value1 = 3, value2 = 2 and value3 = 5; with magic 0 or
                // less, the two-value text gets value1 = 3 and value2 = 5.
                Text(
                    text = if (magic > 0) {
                        AppCopy.text("copy.exchange.confirm.text.009", "value1" to provide.toString(), "value2" to magic.toString(), "value3" to receive.toString())
                    } else {
                        AppCopy.text("copy.exchange.confirm.text.008", "value1" to provide.toString(), "value2" to receive.toString())
                    },
                    color = deepSakura,
                    fontSize = 25.rsp,
                    lineHeight = 40.rsp,
                    modifier = Modifier
                        .padding(top = 22.rpx)
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(20.rpx))
                        .padding(22.rpx),
                )
                // The action label, by default itself read from AppCopy, is passed into this
                // template as value1.
                Text(
                    text = AppCopy.text("copy.exchange.confirm.text.007", "value1" to action),
                    color = Color(0xFF805322),
                    fontSize = 25.rsp,
                    lineHeight = 42.rsp,
                    modifier = Modifier
                        .padding(top = 22.rpx)
                        .background(Color(0xFFFFF4E5), RoundedCornerShape(18.rpx))
                        .padding(20.rpx),
                )
                Text(
                    text = AppCopy.text("copy.exchange.confirm.text.014"),
                    color = Color(0xFFC0392B),
                    fontSize = 20.rsp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.rpx),
                )
            }
            // Both buttons carry weight(1f) and a 76.rpx height, so they split the row evenly and
            // line up.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(24.rpx),
                horizontalArrangement = Arrangement.spacedBy(16.rpx),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(76.rpx)
                        .background(softContainer, RoundedCornerShape(22.rpx))
                        .clickable(onClick = onCancel),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = AppCopy.text("copy.exchange.confirm.text.005"),
                        color = textSecondary,
                        fontSize = 26.rsp,
                    )
                }
                SakuraButton(
                    text = AppCopy.text("copy.exchange.confirm.button.001"),
                    onClick = onConfirm,
                    modifier = Modifier
                        .weight(1f)
                        .height(76.rpx)
                )
            }
        }
    }
}

/**
 * Shows the offers the member receives and the holds they give, plus gap as a count of magic
 * cards. The close mark, the back button and a dismiss request all call onBack; only the second
 * button calls onNext.
 */
@Composable
internal fun ExchangeSelectionDialog(
    offers: List<ExchangeOfferDto>,
    holds: List<ExchangeHoldDto>,
    gap: Int,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    Dialog(onDismissRequest = onBack, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // heightIn(max = 980.rpx) comes before fillMaxHeight(0.78f), so the dialog is 78% of the
        // smaller of the available height and 980.rpx. When more than 980.rpx is available, that
        // is 0.78 × 980 ≈ 764.rpx.
        Column(
            modifier = Modifier
                .width(686.rpx)
                .heightIn(max = 980.rpx)
                .fillMaxHeight(0.78f)
                .clip(RoundedCornerShape(28.rpx))
                .background(Color(0xFFFFFAFC))
                .border(1.rpx, outlinePink, RoundedCornerShape(28.rpx)),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 28.rpx, vertical = 24.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(AppCopy.text("copy.exchange.confirm.text.015"), color = textPrimary, fontSize = 32.rsp)
                    Text(AppCopy.text("copy.exchange.confirm.text.018"), color = textTertiary, fontSize = 19.rsp, modifier = Modifier.padding(top = 6.rpx))
                }
                Text(
                    "×",
                    color = textTertiary,
                    fontSize = 30.rsp,
                    modifier = Modifier
                        .clickable(onClick = onBack)
                        .padding(12.rpx),
                )
            }
            // The divider marks off the fixed header from the scrolling list below it.
            HorizontalDivider(color = outlinePink)
            // The offers the member gets come first, then an arrow, then the holds the member
            // gives (and the gap covered by magic cards), then the whole-group note.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 24.rpx, vertical = 20.rpx),
            ) {
                // ExchangeConfirmItems(offers) returns content that is invoked here with the
                // list's item scope.
                item { ExchangeConfirmItems(offers)(this) }
                item(content = ExchangeSelectionDialogItems.downArrowItem)
                item {
                    Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(20.rpx)).border(1.rpx, outlinePink, RoundedCornerShape(20.rpx)).padding(18.rpx)) {
                        // ExchangeConfirmHoldsText(holds, gap) returns a composable that is
                        // invoked as the section's trailing action.
                        ExchangeSection(AppCopy.text("copy.exchange.confirm.text.010"), action = { ExchangeConfirmHoldsText(holds, gap)() })
                        // Each selected hold is one unit.
                        holds.forEach { hold ->
                            ExchangeConfirmItem(hold.cover, hold.spuTitle.ifBlank { hold.skuTitle }, hold.skuSpecs ?: hold.skuTitle, 1)
                        }
                        // The wanted units no hold covers are filled with magic cards.
                        if (gap > 0) {
                            // A gap of 0 or less hides this row. A gap of 2 shows the tag, the
                            // note and "×2".
                            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 14.rpx)) {
                                ExchangeTag(
                                    text = AppCopy.text("copy.exchange.confirm.text.012"),
                                    textColor = Color(0xFF43A047),
                                    backgroundColor = Color(0xFFEAF7EA),
                                )
                                Text(
                                    AppCopy.text("copy.exchange.confirm.text.017"),
                                    modifier = Modifier.weight(1f).padding(start = 10.rpx),
                                    color = textTertiary,
                                    fontSize = 20.rsp,
                                )
                                Text("×$gap", color = sakuraPink, fontSize = 22.rsp)
                            }
                        }
                    }
                }
                // This item comes last in the list, after the holds card.
                item(content = ExchangeSelectionDialogItems.wholeGroupNoteItem)
            }
            // Same layout as the rule dialog's buttons: two equal-weight 76.rpx buttons. Here the
            // back box also has a pink border.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 24.rpx, vertical = 20.rpx),
                horizontalArrangement = Arrangement.spacedBy(16.rpx),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(76.rpx)
                        .background(softContainer, RoundedCornerShape(22.rpx))
                        .border(1.rpx, outlinePink, RoundedCornerShape(22.rpx))
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(AppCopy.text("copy.exchange.confirm.text.020"), color = deepSakura, fontSize = 25.rsp)
                }
                SakuraButton(
                    text = AppCopy.text("copy.exchange.confirm.button.002"),
                    onClick = onNext,
                    modifier = Modifier
                        .weight(1f)
                        .height(76.rpx)
                )
            }
        }
    }
}

/**
 * One row of the confirmation lists: the cover cropped to 64×90 rpx, the title and spec each cut
 * to one line, and the count at the right.
 */
@Composable
internal fun ExchangeConfirmItem(
    imageUrl: String?,
    title: String,
    spec: String,
    count: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.rpx),
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = title,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(64.rpx, 90.rpx)
                .clip(RoundedCornerShape(9.rpx)),
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = textPrimary, fontSize = 22.rsp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(spec, color = textTertiary, fontSize = 17.rsp, modifier = Modifier.padding(top = 6.rpx), overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        // count is shown as given, so 1 reads "×1" and 0 reads "×0"; nothing here hides the count
        // or checks its range.
        Text("×$count", color = sakuraPink, fontSize = 22.rsp)
    }
}
