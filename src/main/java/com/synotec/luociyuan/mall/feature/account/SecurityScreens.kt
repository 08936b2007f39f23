package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

internal fun securityLabel(key: String): String = AppCopy.text(key)

// Labelled single-line input row; the hint is drawn while the value is empty.
@Composable
private fun SecurityTextRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.rpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed label width lines up the input columns across rows.
        Text(
            label,
            color = TextSecondary,
            fontSize = 26.rsp,
            modifier = Modifier.width(150.rpx)
        )
        // Weight gives the field all width left after the label, and singleLine keeps text inside
        // the fixed 104.rpx row height.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            textStyle = TextStyle(color = TextPrimary, fontSize = 26.rsp),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box {
                    // The hint uses the field's font size so it sits where the first typed
                    // character will appear.
                    if (value.isEmpty()) {
                        Text(hint, color = TextTertiary, fontSize = 26.rsp)
                    }
                    // The decoration box must call inner(), or the typed text and cursor are never
                    // drawn; calling it after the hint stacks it on top in the Box.
                    inner()
                }
            }
        )
    }
}
