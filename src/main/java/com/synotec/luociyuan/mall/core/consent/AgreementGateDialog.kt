/*
 * Shows the consent dialog with a title, body, two agreement links, a hint and disagree/agree
 * buttons. Tapping a link stores its URL and title in remembered state, which opens
 * AgreementWebReader until the reader's close callback clears that state. The dialog cannot close
 * itself, so the caller must stop composing it from onAgree or onExit. The JvmName makes Java
 * callers reach these functions through class AgreementGateKt.
 */
@file:JvmName("AgreementGateKt")

package com.synotec.luociyuan.mall.core.consent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraDialogFrame
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
fun AgreementGateDialog(
    onAgree: () -> Unit,
    onExit: () -> Unit,
) {
    // Null means no document is open; otherwise first is the URL and second the title shown by the
    // reader.
    var reading by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Copying into a local val lets the null check smart-cast, which the delegated var cannot do.
    val current = reading
    if (current != null) {
        // The close callback resets the state to null, so the reader leaves composition on the
        // next recomposition.
        AgreementWebReader(url = current.first, title = current.second) { reading = null }
    }
    // onDismiss ignores requests and back press is disabled, so the user must tap one of the two
    // buttons.
    SakuraDialogFrame(onDismiss = {}, dismissOnBackPress = false) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = AppCopy.text("copy.agreement.gate.title"), modifier = Modifier.fillMaxWidth(),
                color = textPrimary, fontSize = 34.rsp, textAlign = TextAlign.Center,
            )
            Text(
                text = AppCopy.text("copy.agreement.gate.body"), modifier = Modifier.padding(top = 28.rpx),
                color = textSecondary, fontSize = 26.rsp,
            )
            Column(Modifier.padding(top = 12.rpx), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = AppCopy.text("copy.account.login.consent.user"),
                    modifier = Modifier.clickable { reading = "https://mall.example/agreement/user_agreement" to AppCopy.text("copy.account.login.consent.user") }.padding(vertical = 10.rpx),
                    color = deepSakura, fontSize = 26.rsp,
                )
                Text(
                    text = AppCopy.text("copy.account.login.consent.privacy"),
                    modifier = Modifier.clickable { reading = "https://mall.example/agreement/privacy_policy" to AppCopy.text("copy.account.login.consent.privacy") }.padding(vertical = 10.rpx),
                    color = deepSakura, fontSize = 26.rsp,
                )
            }
            Text(
                text = AppCopy.text("copy.agreement.gate.hint"), modifier = Modifier.padding(top = 20.rpx),
                color = textTertiary, fontSize = 22.rsp,
            )
            Row(
                Modifier.fillMaxWidth().padding(top = 36.rpx),
                horizontalArrangement = Arrangement.spacedBy(24.rpx), verticalAlignment = Alignment.Top,
            ) {
                // Both buttons use weight 1f, so they split the row width equally after the 24.rpx
                // gap. Disagree passes straight to onExit.
                SakuraButton(text = AppCopy.text("copy.agreement.gate.button.disagree"), onClick = onExit, cta = false, modifier = Modifier.weight(1f).height(88.rpx))
                SakuraButton(text = AppCopy.text("copy.agreement.gate.button.agree"), onClick = onAgree, modifier = Modifier.weight(1f).height(88.rpx))
            }
        }
    }
}
