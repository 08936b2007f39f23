/*
 * Builds the Compose dialogs for a private-exchange flow: an info notice, an enable confirmation,
 * a scrollable warning notice, and a result dialog that shows a password string or a fallback
 * message. All visible text is looked up through AppCopy keys. The caller owns all state, such as
 * the password and the copied flag, and supplies every callback. Two private wrappers forward to
 * SakuraDialogFrame and SakuraDialogActions so the dialogs share one frame and one two-button row.
 * Each body is a ColumnScope lambda, so children stack vertically and can hand that scope to the
 * button helper.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraDialogActions
import com.synotec.luociyuan.mall.ui.components.SakuraDialogFrame
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Only forwards to SakuraDialogFrame. The ColumnScope receiver on content is what lets callers use
 * weight() and pass `this` to ExchangeDialogActions.
 */
@Composable
private fun ExchangeDialogFrame(
    onDismiss: () -> Unit,
    content: @Composable (ColumnScope.() -> Unit)
) {
    SakuraDialogFrame(
        onDismiss = onDismiss,
        content = content
    )
}

/**
 * The scope is passed as an ordinary parameter because SakuraDialogActions is an extension on
 * ColumnScope, so callers pass `this` from the frame content. Order matters: firstText is paired
 * with onFirst and secondText with onSecond.
 */
@Composable
private fun ExchangeDialogActions(
    scope: ColumnScope,
    firstText: String,
    secondText: String,
    onFirst: () -> Unit,
    onSecond: () -> Unit
) {
    scope.SakuraDialogActions(
        firstText,
        secondText,
        onFirst,
        onSecond
    )
}

@Composable
fun ExchangePrivateInfo(onDismiss: () -> Unit) {
    // Calls SakuraDialogFrame directly instead of ExchangeDialogFrame. The effect is the same,
    // because the wrapper only forwards.
    SakuraDialogFrame(onDismiss) {
            // Centres the badge, both texts and the button horizontally inside the frame.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .size(72.rpx)
                    .background(Color(0xFFE62855), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // The badge mark is drawn as monospace text centred in a 72 rpx circle rather than
                // as an icon.
                Text("!", color = Color.White, fontSize = 40.rsp, fontWeight = FontWeight.ExtraBold, fontFamily = FontFamily.Monospace)
            }
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.019"), color = textPrimary, fontSize = 31.rsp, modifier = Modifier.padding(top = 18.rpx))
            Text(
                com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.009"),
                color = Color(0xFF55415D),
                fontSize = 23.rsp,
                lineHeight = 42.rsp,
                modifier = Modifier
                    .padding(top = 22.rpx)
                    .background(Color.White, RoundedCornerShape(18.rpx))
                    .padding(horizontal = 22.rpx, vertical = 20.rpx)
            )
            // The only button calls the same onDismiss the frame uses, so closing by either path
            // runs the same callback.
            SakuraButton(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.button.002"), onDismiss, Modifier.padding(top = 26.rpx).fillMaxWidth().height(76.rpx))
        }
    }
}

@Composable
fun ExchangePrivateConfirmation(onDismiss: () -> Unit, onEnable: () -> Unit) {
    // onDismiss is both the frame's dismiss callback and the first button's action further down.
    // Only the second button reaches onEnable.
    ExchangeDialogFrame(onDismiss) {
            // Header row with a lock badge beside a two-line title column, vertically centred with
            // a 16 rpx gap.
            Row(horizontalArrangement = Arrangement.spacedBy(16.rpx), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(68.rpx)
                    .background(softContainer, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(36.rpx), tint = sakuraPink)
            }
            Column {
                Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.017"), color = textPrimary, fontSize = 30.rsp)
                Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.022"), color = textTertiary, fontSize = 19.rsp, modifier = Modifier.padding(top = 5.rpx))
            }
        }
        // Modifier order sets the spacing. The padding before background leaves a 24 rpx gap above
        // the white card, and the padding after it insets the text 22 rpx on every side.
        Text(
            com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.008"),
            color = Color(0xFF55415D),
            fontSize = 23.rsp,
            lineHeight = 41.rsp,
            modifier = Modifier
                .padding(top = 24.rpx)
                .background(Color.White, RoundedCornerShape(18.rpx))
                .padding(22.rpx)
        )
        // Button pairing: the first text runs onDismiss and the second runs onEnable.
        ExchangeDialogActions(this, com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.002"), com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.016"), onDismiss, onEnable)
    }
}

@Composable
fun ExchangeMagicNotice(onDismiss: () -> Unit, onEnable: () -> Unit) {
    // Same frame pattern as the confirmation: dismissing and the first button both call onDismiss.
    ExchangeDialogFrame(onDismiss) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.rpx), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(34.rpx), tint = sakuraPink)
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.015"), color = textPrimary, fontSize = 32.rsp)
        }
        // weight(1f, fill = false) lets this middle block take no more than the space left in the
        // frame and less when its text is short. verticalScroll then scrolls long copy while the
        // header and buttons stay in place. Because padding comes after verticalScroll, the 26 rpx
        // top gap belongs to the scrolled content and scrolls away with it.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(top = 26.rpx),
            verticalArrangement = Arrangement.spacedBy(22.rpx)
        ) {
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.020"), fontSize = 24.rsp, lineHeight = 40.rsp)
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.010"), fontSize = 24.rsp, lineHeight = 40.rsp)

            // Highlighted white card inside the scroll area, holding a bold heading over body
            // text.
            Column(
                modifier = Modifier.background(Color.White, RoundedCornerShape(18.rpx)).padding(20.rpx)
            ) {
                Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.001"), color = deepSakura, fontSize = 26.rsp, fontWeight = FontWeight.Bold)
                Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.011"), fontSize = 23.rsp, lineHeight = 40.rsp, modifier = Modifier.padding(top = 12.rpx))
            }
            // Closing paragraph styled bold crimson; it is the last item in the scrolled content.
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.014"), color = crimson, fontSize = 24.rsp, fontWeight = FontWeight.Bold, lineHeight = 40.rsp)
        }
        // The first button runs onDismiss and the second runs onEnable, matching the confirmation
        // dialog.
        ExchangeDialogActions(this, com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.013"), com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.012"), onDismiss, onEnable)
    }
}

@Composable
fun ExchangePasswordResult(password: String?, copied: Boolean, onDone: () -> Unit, onCopy: () -> Unit) {
    // The frame gets a remembered no-op as its dismiss callback, so a dismiss request from the
    // frame runs no caller code here. Leaving the dialog depends on onDone. remember keeps one
    // lambda instance across recompositions.
    ExchangeDialogFrame(remember { {} }) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier.size(76.rpx).background(softContainer, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(42.rpx), tint = sakuraPink)
            }
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.018"), color = textPrimary, fontSize = 32.rsp, modifier = Modifier.padding(top = 20.rpx))
            Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.021"), color = textSecondary, fontSize = 22.rsp, modifier = Modifier.padding(top = 10.rpx))
            // isNullOrBlank sends null, "" and whitespace-only values such as "   " to the
            // fallback message. Inside this branch password is smart-cast to a non-null String.
            if (!password.isNullOrBlank()) {
                // A monospace font with 18 rsp letter spacing gives every character the same width
                // and gap. The text is centred across the full width inside a bordered white card.
                Text(
                    password,
                    color = deepSakura,
                    fontSize = 52.rsp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Monospace,
                    textAlign = TextAlign.Center,
                    letterSpacing = 18.rsp,
                    modifier = Modifier
                        .padding(top = 26.rpx)
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(20.rpx))
                        .border(1.rpx, Color(0xFFFFB8CE), RoundedCornerShape(20.rpx))
                        .padding(vertical = 22.rpx)
                )
            } else {
                // Fallback message shown in a warm-tinted card when there is no password to
                // display.
                Text(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.003"), color = Color(0xFF9A6127), fontSize = 22.rsp, modifier = Modifier.padding(top = 26.rpx).background(Color(0xFFFFF4E5), RoundedCornerShape(18.rpx)).padding(24.rpx))
            }
            // The hint follows the caller-owned copied flag. This composable never changes that
            // flag, so onCopy must update the caller's state for the hint to switch.
            Text(
                if (copied) com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.004") else com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.005"),
                color = textTertiary,
                fontSize = 19.rsp,
                modifier = Modifier.padding(top = 16.rpx)
            )
        }
        // Repeats the blank check so the buttons match the content above. With a password, the
        // first button copies and the second finishes.
        if (!password.isNullOrBlank()) {
            ExchangeDialogActions(this, com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.006"), com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.text.007"), onCopy, onDone)
        } else {
            // With no password there is nothing to copy, so a single full-width button calls
            // onDone.
            SakuraButton(com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.exchange.private.button.001"), onDone, Modifier.padding(top = 28.rpx).fillMaxWidth().height(76.rpx))
        }
    }
}
