/*
 * Shared status panes: a centred spinner with a loading text, an error message with a retry
 * button, and an empty state with an icon and text. Each takes a caller Modifier and adds its own
 * padding after it. So the caller sets size and placement, and the padding sits inside that area.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
fun LoadingPane(modifier: Modifier = Modifier) {
    Box(modifier.padding(24.rpx), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.rpx)) {
            // Spinner size and stroke use rpx, so they scale with the same unit as the rest of the
            // layout.
            CircularProgressIndicator(Modifier.size(48.rpx), color = DeepSakura, strokeWidth = 4.rpx)
            Text(AppCopy.text("copy.common.ui.text.003"), color = TextTertiary, fontSize = 24.rsp)
        }
    }
}

@Composable
fun ErrorPane(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier.padding(32.rpx), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(24.rpx)) {
            Text(message, color = TextSecondary, fontSize = 28.rsp, textAlign = TextAlign.Center)
            // The button only calls onRetry. Its label comes from one shared composable, so every
            // error pane shows the same text.
            OutlinedButton(onClick = onRetry, content = ComposableSingletonsFeedback.buttonLabel)
        }
    }
}

@Composable
fun EmptyState(text: String, icon: ImageVector, modifier: Modifier = Modifier) {
    Column(modifier.padding(vertical = 64.rpx), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.rpx)) {
        // contentDescription is null, so accessibility services skip the icon and the text carries
        // the meaning.
        Icon(icon, contentDescription = null, tint = TextTertiary, modifier = Modifier.size(72.rpx))
        Text(text, color = TextTertiary, fontSize = 26.rsp, textAlign = TextAlign.Center)
    }
}
