package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import java.util.Locale

// Shared helpers of the blind box screens:
// the rule texts, the agreement item list, the payment option row and the state readers.

private val blindBoxMinorRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.029")

private val blindBoxShippingRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.025")

private val blindBoxAuthenticityRule: String
    get() = AppCopy.text("copy.blindbox.shared.text.031")

private fun blindBoxAgreementItems(detail: BlindBoxActivityDto?): List<String> {
    val skuCount = detail?.skuList?.size ?: 0
    // A null detail or empty SKU list shows "0" rather than dividing by zero.
    val singleOdds = if (skuCount > 0) {
        // Locale.CHINA keeps '.' as the decimal point so the trims below work. Two decimals, then
        // trailing zeros and a bare point are dropped: 3 SKUs give "33.33", 4 give "25.00" → "25",
        // 1 gives "100.00" → "100".
        String.format(Locale.CHINA, "%.2f", 100.0 / skuCount).trimEnd('0').trimEnd('.')
    } else {
        "0"
    }
    // The order is fixed because items 2, 5 and 8 carry hard-coded "N、" prefixes around their
    // shared rule texts.
    return listOf(
        AppCopy.text("copy.blindbox.shared.text.004", "value1" to singleOdds),
        "2、$blindBoxMinorRule",
        AppCopy.text("copy.blindbox.shared.text.008"),
        AppCopy.text("copy.blindbox.shared.text.009"),
        "5、$blindBoxShippingRule",
        AppCopy.text("copy.blindbox.shared.text.013"),
        AppCopy.text("copy.blindbox.shared.text.016"),
        "8、$blindBoxAuthenticityRule",
        AppCopy.text("copy.blindbox.shared.text.021"),
        AppCopy.text("copy.blindbox.shared.text.001"),
        AppCopy.text("copy.blindbox.shared.text.003")
    )
}

@Composable
private fun GachaPayOption(
    title: String,
    subtitle: String?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(20.rpx))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(24.rpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = Color.White.copy(alpha = if (enabled) 1f else 0.35f),
                fontSize = 28.rsp
            )
            subtitle?.let {
                Text(
                    text = it,
                    color = Color.White.copy(alpha = 0.42f),
                    fontSize = 22.rsp
                )
            }
        }
        Text("›", color = gachaPink, fontSize = 28.rsp)
    }
}

/**
 * These readers return the current value of the given State.
 */
internal fun blindBoxListStateOf(state: State<BlindBoxListState>) = state.value

private fun blindBoxListLoadingOf(state: State<Boolean>) = state.value

internal fun blindBoxDetailStateOf(state: State<BlindBoxDetailState>) = state.value

internal fun blindBoxOrdersStateOf(state: State<BlindBoxOrdersState>) = state.value

private fun blindBoxOrderDetailStateOf(state: State<BlindBoxOrderDetailState>) = state.value
