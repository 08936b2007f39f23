/*
 * Renders one row of an exchange offer list: a cover image, title and spec text, a type tag, an
 * optional unavailable badge and a round check indicator. Whether the row is selected is read from
 * the passed ExchangePublishState's selectedOfferIds. Taps are sent back through onToggle, so the
 * caller owns the selection set. Rows carrying an exchangeBlockMessage never toggle; a tap only
 * shows that message in a long toast. Toggling is disabled while the state is loading or
 * publishing.
 */
package com.synotec.luociyuan.mall.feature.exchange

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
internal fun ExchangeOfferItem(
    item: ExchangeHoldDto,
    state: ExchangePublishState,
    context: Context,
    onToggle: (ExchangeHoldDto) -> Unit
) {
    // An item counts as selected only if it is selectable and its subOrderId is in the set. An id
    // left in the set for an item that is no longer selectable therefore draws as unselected.
    val selected = item.isSelectable && state.selectedOfferIds.contains(item.subOrderId)
    // Blocks toggling while a load or publish is in flight, so the selection cannot change during
    // a request.
    val controlsEnabled = item.isSelectable && !state.loading && !state.publishing
    // The fade to 38% opacity below follows exchangeBlocked, a separate flag from this message. A
    // row can therefore fade without offering a toast, or offer a toast without fading.
    val blocked = item.exchangeBlockMessage
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(16)))
            .background(if (selected) softContainer else Color.White)
            .then(
                // Blocked items only explain why they can't be picked.
                if (blocked != null) {
                    // This clickable ignores controlsEnabled, so the message still shows while
                    // loading or publishing.
                    Modifier.clickable {
                        Toast.makeText(context, blocked, Toast.LENGTH_LONG).show()
                    }
                } else {
                    // The new value that toggleable reports is ignored, and onToggle receives the
                    // whole item, so the caller decides how membership flips. Role.Checkbox lets
                    // accessibility services announce the row as a checkbox.
                    Modifier.toggleable(
                        value = selected,
                        enabled = controlsEnabled,
                        role = Role.Checkbox,
                        onValueChange = {
                            onToggle(item)
                        }
                    )
                }
            )
            .alpha(if (item.exchangeBlocked) 0.38f else 1f)
            .padding(getRpx(16)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(20)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // The fixed 96-rpx width with a 5:7 ratio gives a height of 96 × 7 / 5 = 134.4 rpx.
            // ContentScale.Fit keeps the whole cover visible, and softContainer shows in any
            // leftover space.
            AsyncImage(
                model = item.cover,
                contentDescription = null,
                modifier = Modifier
                    .width(getRpx(96))
                    .aspectRatio(5f / 7f)
                    .clip(RoundedCornerShape(getRpx(12)))
                    .background(softContainer),
                contentScale = ContentScale.Fit
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(getRpx(6))
        ) {
            // Falls back to skuTitle when spuTitle is empty or whitespace only. The title dims to
            // textTertiary whenever controls are disabled.
            Text(
                text = item.spuTitle.ifBlank { item.skuTitle },
                color = if (controlsEnabled) textPrimary else textTertiary,
                fontSize = getRsp(24),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Unlike the title, this falls back only when skuSpecs is null, so an empty specs
            // string renders as a blank line.
            Text(
                text = item.skuSpecs ?: item.skuTitle,
                color = textTertiary,
                fontSize = getRsp(20),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // An inferredItemType of 0 picks the first copy key in orange; every other value picks
            // the second key in green.
            Text(
                text = if (item.inferredItemType == 0) AppCopy.text("copy.exchange.publish.text.032") else AppCopy.text("copy.exchange.publish.text.022"),
                color = Color(if (item.inferredItemType == 0) 0xFFE0641F else 0xFF1F9C7B),
                fontSize = getRsp(18)
            )
            item.unavailableLabel?.let { label ->
                Text(
                    text = label,
                    modifier = Modifier
                        .background(Color(0xFFEEEAF0), RoundedCornerShape(getRpx(4)))
                        .padding(horizontal = getRpx(10), vertical = getRpx(4)),
                    color = textSecondary,
                    fontSize = getRsp(20)
                )
            }
        }
        Box(
            modifier = Modifier
                .size(getRpx(36))
                .background(
                    when {
                        // The disabled check comes first, so a selected item gets the grey fill
                        // during loading. Its border stays pink, because the border checks only
                        // selected.
                        !controlsEnabled -> Color(0xFFE4DFE8)
                        selected -> sakuraPink
                        else -> Color.White
                    },
                    CircleShape
                )
                .border(
                getRpx(1),
                if (selected) sakuraPink else textTertiary,
                CircleShape
            ),
            contentAlignment = Alignment.Center
        ) {
            // The check mark is drawn only for a selected row; otherwise the circle stays empty.
            if (selected) {
                Text(
                    text = "✓",
                    color = Color.White,
                    fontSize = getRsp(22)
                )
            }
        }
    }
}
