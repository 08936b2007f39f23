package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Shared pieces of the commerce screens: a centred spinner, the pane for a blocked capability and
// the quantity stepper.

/** A spinner centred in whatever space the modifier gives it. */
@Composable
fun CenterLoading(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(48.rpx), color = deepSakura, strokeWidth = 4.rpx)
    }
}

/**
 * Explains why an action is blocked. Only the login block (ANDROID_AUTH) offers a way out, the
 * login button.
 */
@Composable
fun CapabilityPane(blocked: CommerceCapabilityBlocked, modifier: Modifier = Modifier, onLogin: () -> Unit) {
    Box(modifier.fillMaxSize().padding(48.rpx), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(20.rpx)) {
            Text(blocked.title, color = textPrimary, fontSize = 32.rsp, textAlign = TextAlign.Center)
            Text(blocked.explanation, color = textSecondary, fontSize = 26.rsp, textAlign = TextAlign.Center)
            Text(blocked.requiredBackendContract, color = textTertiary, fontSize = 22.rsp, textAlign = TextAlign.Center)
            if (blocked.capability == "ANDROID_AUTH") {
                SakuraButton(AppCopy.text("copy.commerce.catalog.text.003"), onLogin, Modifier.width(240.rpx).height(72.rpx))
            }
        }
    }
}

/**
 * Minus, count and plus. The buttons report the new absolute quantity; minus stops at 1 and plus
 * at the stock.
 */
@Composable
fun QuantityControl(quantity: Int, onQuantityChange: (Int) -> Unit, stock: Long, enabled: Boolean = true) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(
            onClick = { onQuantityChange(quantity - 1) },
            enabled = enabled && quantity > 1,
            content = CatalogCommerceSlots.decreaseIcon,
        )
        Text(quantity.toString(), Modifier.width(56.rpx), color = textPrimary, fontSize = 28.rsp, textAlign = TextAlign.Center)
        IconButton(
            onClick = { onQuantityChange(quantity + 1) },
            enabled = enabled && quantity < stock,
            content = CatalogCommerceSlots.increaseIcon,
        )
    }
}
