package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Label, numeric code field and a pill button that sends the code or shows the resend countdown.
@Composable
private fun CodeSendRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    seconds: Int,
    sending: Boolean,
    onSendClick: () -> Unit,
    enabled: Boolean = true,
) {
    Row(Modifier.fillMaxWidth().height(getRpx(104)), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textSecondary, fontSize = getRsp(26), modifier = Modifier.width(getRpx(150)))
        // The NumberPassword keyboard is only an input hint. onValueChange still receives whatever
        // text arrives, unfiltered.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            textStyle = TextStyle(color = textPrimary, fontSize = getRsp(26)),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box {
                    // The placeholder shows only while the field is empty. inner() comes after it
                    // so the typed text draws on top in the Box.
                    if (value.isEmpty()) {
                        Text(securityLabel("copy.account.security.changePassword.smsCodePlaceholder"), color = textTertiary, fontSize = getRsp(26))
                    }
                    inner()
                }
            },
        )
        // The button is live only when the row is enabled, no request is in flight and the
        // countdown has reached 0. The border alpha, text colour and click handling all follow
        // this one flag.
        val canSend = enabled && !sending && seconds == 0
        Box(
            Modifier
                .clip(CircleShape)
                .border(getRpx(1), sakuraPink.copy(alpha = if (canSend) 1f else 0.35f), CircleShape)
                .clickable(enabled = canSend, onClick = onSendClick)
                .padding(horizontal = getRpx(18), vertical = getRpx(10)),
        ) {
            Text(
                text = when {
                    sending -> securityLabel("copy.account.login.password.avatarUploading")
                    // The remaining seconds fill the "seconds" placeholder of the resend text.
                    seconds > 0 -> AppCopy.text("copy.account.security.changePassword.resend", "seconds" to seconds.toString())
                    else -> securityLabel("copy.account.security.changePassword.sendCode")
                },
                color = if (canSend) sakuraPink else textTertiary,
                fontSize = getRsp(22),
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun ErrorText(message: String?) {
    // A null message adds nothing, not even the top padding. An empty string still takes up the
    // padded row.
    message?.let { Text(it, color = crimson, fontSize = getRsp(22), modifier = Modifier.padding(top = getRpx(18))) }
}
