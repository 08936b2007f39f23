package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.getTextPrimary
import com.synotec.luociyuan.mall.ui.theme.getTextSecondary
import com.synotec.luociyuan.mall.ui.theme.getTextTertiary

/**
 * One password row with a fixed label, a single-line masked field and a show/hide toggle. The
 * caller owns both the text and the visibility flag, so the row keeps no state of its own.
 */
@Composable
private fun SecurityPasswordRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    passwordVisible: Boolean,
    onVisibilityClick: () -> Unit,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(getRpx(104)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed label width keeps the fields of stacked rows aligned.
        Text(label, color = getTextSecondary(), fontSize = getRsp(26), modifier = Modifier.width(getRpx(150)))
        // Visibility only changes how the text is drawn; the value passed to onValueChange is
        // always the raw input.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            singleLine = true,
            textStyle = TextStyle(color = getTextPrimary(), fontSize = getRsp(26)),
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            decorationBox = { inner ->
                // Hint is drawn behind the field while it is empty
                Box {
                    // Drawn before inner(), so the field's text sits on top.
                    if (value.isEmpty()) Text(hint, color = getTextTertiary(), fontSize = getRsp(26))
                    inner()
                }
            },
        )
        // Disabled along with the field.
        IconButton(onClick = onVisibilityClick, enabled = enabled) {
            // The icon shows the action the tap performs, not the current state.
            Icon(
                imageVector = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = null,
                tint = getTextTertiary(),
            )
        }
    }
}
