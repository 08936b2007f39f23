/*
 * Draws one filter chip of a lazy list: it looks up the filter at index, marks it selected when it
 * equals the filter in the shared state, and passes taps to viewModel.selectFilter. The highlight
 * moves only when state changes.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.sakuraPink

internal class FilterChipItem(
    private val items: List<BlindBoxOrderFilter>,
    private val viewModel: BlindBoxOrdersViewModel,
    private val state: androidx.compose.runtime.State<BlindBoxOrdersState>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val filter = items[index]
        // Reading state.value inside the composable makes the chip recompose when the selected
        // filter changes.
        val selected = filter == state.value.filter
        val label = filter.label
        // Unselected chips use two equal stops, so the gradient draws one flat tint.
        val bg = if (selected) listOf(sakuraPink.copy(alpha = 0.38f), electricPurple.copy(alpha = 0.32f)) else listOf(Color.White.copy(alpha = 0.05f), Color.White.copy(alpha = 0.05f))
        val borderCol = if (selected) gachaPink.copy(alpha = 0.6f) else Color.White.copy(alpha = 0.1f)
        // Clip comes before background and clickable so the fill and ripple stay circular; padding
        // comes last so it sits inside the border.
        Text(
            label, color = Color.White.copy(alpha = if (selected) 1f else 0.55f), fontSize = getRsp(22),
            modifier = Modifier
                .clip(CircleShape)
                .background(Brush.linearGradient(bg))
                .border(getRpx(1), borderCol, CircleShape)
                .clickable { viewModel.selectFilter(filter) }
                .padding(horizontal = getRpx(24), vertical = getRpx(13)),
        )
    }
}
