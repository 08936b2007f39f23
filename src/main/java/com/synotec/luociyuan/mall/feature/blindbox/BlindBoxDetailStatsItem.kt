/*
 * Shows blind box draw statistics as a lazy list item inside a pink-tinted rounded card. While the
 * statistics load it shows a spinner. Once loaded it shows the remaining rate, a heading, one row
 * per prize with its draw rate, and the statistics timestamp. If the statistics are missing, the
 * card still appears with a zero rate and no prize rows.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink

/**
 * The class keeps the State wrapper, not a snapshot of it, so each read of state.value inside
 * invoke is tracked and the card recomposes when the statistics arrive.
 */
internal class BlindBoxDetailStatsItem(
    private val state: State<BlindBoxDetailState>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(sakuraPink.copy(alpha = 0.10f), RoundedCornerShape(20.rpx))
                .border(1.rpx, gachaPink.copy(alpha = 0.24f), RoundedCornerShape(20.rpx))
                .padding(24.rpx),
            verticalArrangement = Arrangement.spacedBy(14.rpx),
            horizontalAlignment = Alignment.Start,
        ) {
            // The background, border and padding stay in place in both branches; only the card's
            // contents switch between the spinner and the data.
            if (state.value.statisticsLoading) {
                CircularProgressIndicator(color = gachaPink)
            } else {
                // The remaining rate fills the template's value1 slot and shows 0 when the
                // statistics are null.
                Text(
                    AppCopy.text(
                        "copy.blindbox.detail.text.019",
                        "value1" to (state.value.statistics?.remainingRate ?: 0).toString(),
                    ),
                    color = gachaPink,
                    fontSize = 25.rsp,
                )
                Text(
                    AppCopy.text("copy.blindbox.detail.text.012"),
                    color = Color.White.copy(alpha = 0.78f),
                    fontSize = 23.rsp,
                )
                // Each row joins the prize's specs with slashes, so the specs [Red, L] become "Red
                // / L". The weighted title takes the leftover width, which keeps the rate at the
                // row's end.
                state.value.statistics?.prizeList.orEmpty().forEach { dto ->
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Text(
                            "${dto.spuTitle} ${dto.specs.joinToString(" / ")}",
                            modifier = Modifier.weight(1f),
                            color = Color.White.copy(alpha = 0.66f),
                            fontSize = 21.rsp,
                        )
                        Text("${dto.drawRate}%", color = gachaPink, fontSize = 21.rsp)
                    }
                }
                Text(
                    AppCopy.text("copy.blindbox.detail.text.001", "value1" to (state.value.statistics?.statisticsAt ?: "")),
                    color = Color.White.copy(alpha = 0.40f),
                    fontSize = 19.rsp,
                )
            }
        }
    }
}
