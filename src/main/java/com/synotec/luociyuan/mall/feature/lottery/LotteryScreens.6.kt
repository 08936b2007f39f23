/*
 * Builds the dialog that shows a lottery win's prize code. The code is rendered as a QR image and
 * as copyable text, and a placeholder message appears when there is no code.
 */
package com.synotec.luociyuan.mall.feature.lottery

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// The prize code dialog: shows the won code, a QR image of it and a copy action.
@Composable
fun PrizeCodeDialog(
    selected: LotteryWinDto,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
) {
    // A null prize code becomes an empty string, so every later check only has to test for
    // blankness.
    val code = selected.prizeCode.orEmpty()
    // Both dismissing and confirming call onDismiss, so either one just closes the dialog; copying
    // is the only other action it exposes.
    SakuraConfirmDialog(
        title = AppCopy.text("copy.lottery.text.019"), body = AppCopy.text("copy.lottery.text.056"),
        onDismiss = onDismiss, onConfirm = onDismiss,
    ) {
        // SpaceAround spreads the title, the QR image or placeholder, and the copy row across a
        // column at least 400 rpx tall.
        Column(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 400.rpx),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceAround,
        ) {
            Text(
                selected.title,
                color = textPrimary,
                fontSize = 28.rsp,
                textAlign = TextAlign.Center,
            )

            // A code that is empty or only whitespace shows the placeholder text instead of a QR
            // image.
            if (code.isNotBlank()) {
                // Keyed on the code, so the QR bitmap is built from the redemption payload once
                // per distinct code, not on every recomposition.
                val bitmap: Bitmap? = remember(code) { createQrBitmap(lotteryRedemptionPayload(code)) }
                // When createQrBitmap yields null, the slot stays empty and no placeholder is
                // drawn.
                bitmap?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = AppCopy.text("copy.lottery.text.017"),
                        modifier = Modifier
                            .size(150.dp)
                            .background(Color.White),
                    )
                }
            } else {
                Text(AppCopy.text("copy.lottery.text.020"), color = textTertiary)
            }

            // The click is enabled only for a non-blank code, so onCopy never fires without a
            // code, though the label and icon still render.
            Row(
                modifier = Modifier.clickable(enabled = code.isNotBlank(), onClick = onCopy),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.rpx),
            ) {
                // The code fills the template's "value1" slot, which is empty when there is no
                // code.
                Text(
                    AppCopy.text("copy.lottery.text.021", "value1" to code),
                    color = textPrimary,
                    fontSize = 26.rsp,
                )
                Icon(
                    Icons.Outlined.ContentCopy,
                    contentDescription = AppCopy.text("copy.lottery.text.016"),
                    modifier = Modifier.size(32.rpx),
                    tint = textSecondary,
                )
            }
        }
    }
}
