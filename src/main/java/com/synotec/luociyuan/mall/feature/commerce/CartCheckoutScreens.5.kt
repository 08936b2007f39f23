package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutLine
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary

// This part of the checkout screens draws one cart line as a card with its cover,
// title, variant and price, and a row that pairs a label with a value.

@Composable
private fun CheckoutLineCard(
    line: CheckoutLine,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The fixed width and a 1:1 ratio give a square cover. Fit keeps the whole image, so
        // pinkContainer shows in any letterbox gap.
        AsyncImage(
            model = line.cover,
            contentDescription = line.title,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .width(192.rpx)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.rpx))
                .background(pinkContainer),
        )
        // The weight lets the text column take whatever width the 192.rpx cover leaves.
        Column(modifier = Modifier.weight(1f).padding(start = 24.rpx)) {
            Text(line.title, color = textPrimary, fontSize = 28.rsp)
            Row(
                modifier = Modifier.padding(top = 8.rpx).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // With fill = false the variant label can shrink and wrap so the quantity beside
                // it stays visible, yet its background still wraps only the text rather than
                // stretching to the whole share.
                Text(
                    line.skuTitle,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .background(softContainer, RoundedCornerShape(4.rpx))
                        .padding(horizontal = 10.rpx, vertical = 3.rpx),
                    color = textPrimary,
                    fontSize = 24.rsp,
                )
                Text("x${line.quantity}", fontSize = 26.rsp)
            }
            // This is the unit amount, not the line total; the quantity is shown apart above it.
            Text(
                "¥${MoneyFormatter.yuan(line.unitAmount)}",
                modifier = Modifier.padding(top = 10.rpx),
                color = sakuraPink,
                fontSize = 30.rsp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun CheckoutTextRow(label: String, value: String, color: Color = textPrimary) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // The weighted label pushes the value to the right edge, and a long label wraps instead of
        // pushing the value off.
        Text(label, modifier = Modifier.weight(1f), color = textPrimary, fontSize = 28.rsp)
        Text(value, color = color, fontSize = 28.rsp)
    }
}
