/*
 * Renders one exchange-card row for a lazy list. The class holds the card list, and the `Content`
 * extension on `LazyItemScope` is called with an index into it. That entry becomes a rounded
 * gradient row: a weighted text column on the left and a pill-shaped status label on the right.
 * Status 1 controls both the background gradient and the label's text colour.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * `items` must be the same list the lazy list was sized from, because rows read it by position.
 */
internal class ExchangeCardsItemContent(
    private val items: List<MagicCardDto>,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
        // An index outside `0 until items.size` throws `IndexOutOfBoundsException`, so the caller
        // must keep indices in range.
        val dto = items[index]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(getRpx(28)))
                        .background(
                            // Active cards (status 1) get the highlighted gradient
                            Brush.linearGradient(
                                if (dto.status == 1) listOf(sakuraPink, electricPurple)
                                else listOf(textTertiary, textSecondary),
                            ),
                        )
                        .padding(getRpx(32)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // `weight(1f)` gives the text column all remaining width, so the status pill
                    // keeps its natural size at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = AppCopy.text("copy.exchange.cards.text.039"),
                            color = Color.White,
                            fontSize = getRsp(36),
                        )
                        // A null `cardNo` still prints the "NO. " prefix, with nothing after it.
                        Text(
                            text = "NO. ${dto.cardNo ?: ""}",
                            modifier = Modifier.padding(top = getRpx(8)),
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = getRsp(20),
                        )
                        // Joins source and expiry with " · ". Source "magic_card_purchase" picks
                        // copy 045, and any other or null source picks 014. A non-null `expiredAt`
                        // fills the `expires_at` argument of copy 033, otherwise fallback 003 is
                        // used.
                        Text(
                            text = "${if (dto.source == "magic_card_purchase") AppCopy.text("copy.exchange.cards.text.045") else AppCopy.text("copy.exchange.cards.text.014")} · ${dto.expiredAt?.let { AppCopy.text("copy.exchange.cards.text.033", "expires_at" to it) } ?: AppCopy.text("copy.exchange.cards.fallback.003")}",
                            modifier = Modifier.padding(top = getRpx(12)),
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = getRsp(18),
                        )
                    }
                    // A null `statusLabel` shows an empty pill. Status 1 uses green text and every
                    // other status uses `textTertiary`.
                    Text(
                        text = dto.statusLabel ?: "",
                        modifier = Modifier
                            .background(Color.White, CircleShape)
                            .padding(horizontal = getRpx(18), vertical = getRpx(8)),
                        color = if (dto.status == 1) Color(0xFF1F9C7B) else textTertiary,
                        fontSize = getRsp(22),
                    )
                }
    }
}
