/*
 * Lays a placeholder hint under an input's inner content. Both share a Box aligned to the top
 * start, and the hint is shown only while the bound raw input string is empty.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
private fun AddressRecognizeLayer(
    rawInput: androidx.compose.runtime.MutableState<String>,
    inner: @Composable () -> Unit
) {
    Box(contentAlignment = Alignment.TopStart) {
        // The first character typed makes the value non-empty and removes the hint.
        if (rawInput.value.isEmpty()) {
            Text(
                text = AppCopy.text("copy.account.address.text.042"),
                color = textTertiary,
                fontSize = getRsp(26),
                lineHeight = getRsp(37)
            )
        }
        // inner is drawn after the hint, so it sits on top of it.
        inner()
    }
}
