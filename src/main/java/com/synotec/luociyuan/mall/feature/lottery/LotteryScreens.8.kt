/*
 * Renders small pieces of the lottery screens and turns lottery data into display strings.
 * CompactWinRow shows one win record as a tappable row of cover image, title, formatted date and a
 * trailing chevron, getting its date text from the public lotteryDisplayDate. InlineLotteryMessage
 * shows a message on the theme's error colors. The label helpers map availability and prize data
 * to localized text through AppCopy keys.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.pinkContainer

/**
 * The whole fixed-height row is the click target, not just the text or chevron.
 */
@Composable
private fun CompactWinRow(dto: LotteryWinDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.rpx)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.rpx)
    ) {
        // A null cover and a blank cover both fall back to the same default image.
        AsyncImage(
            // Fall back to the default cover when none is set or it is blank
            model = dto.cover?.takeIf { it.isNotBlank() }
                ?: "https://assets.shop.example/image/1aaf21295e124a519bf289e9cd074823.png",
            contentDescription = dto.title,
            modifier = Modifier
                .width(64.rpx)
                .aspectRatio(0.71428573f)
                .clip(RoundedCornerShape(6.rpx))
                .background(pinkContainer),
            contentScale = ContentScale.Fit
        )
        // weight(1f) makes the text column take all width the image and chevron leave, so the
        // chevron stays at the row's right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.rpx)
        ) {
            // The title is kept to one line and ellipsized so a long title cannot grow the fixed
            // row height.
            Text(
                text = dto.title,
                color = Color(0xFF333333),
                fontSize = 28.rsp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = lotteryDisplayDate(dto.createdAt),
                color = Color(0xFF999999),
                fontSize = 22.rsp
            )
        }
        Text(
            text = "›",
            color = Color(0xFFC0C0C0),
            fontSize = 28.rsp
        )
    }
}

/**
 * Works on text alone: the 'T' is replaced anywhere, then the string is cut to 16 characters, then
 * dashes become slashes, so "YYYY-MM-DDTHH:MM:SS" gives "YYYY/MM/DD HH:MM". An input shorter than
 * 16 characters is kept whole, and nothing checks the format.
 */
fun lotteryDisplayDate(raw: String): String = raw.replace('T', ' ').take(16).replace('-', '/')

@Composable
private fun InlineLotteryMessage(message: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.errorContainer
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer
        )
    }
}

/**
 * The when is exhaustive over the enum, so adding an availability value fails to compile until it
 * gets a label here.
 */
private fun availabilityLabel(availability: LotteryAvailability): String {
    return when (availability) {
        LotteryAvailability.OPEN -> AppCopy.text("copy.lottery.text.051")
        LotteryAvailability.NOT_STARTED -> AppCopy.text("copy.lottery.text.045")
        LotteryAvailability.ENDED -> AppCopy.text("copy.lottery.text.046")
        LotteryAvailability.DISABLED -> AppCopy.text("copy.lottery.text.048")
    }
}

private fun prizeSubtitle(prize: LotteryPrizeDto): String {
    // The type match ignores case. Any other type shows its price in yuan when above zero, and a
    // zero or negative price falls back to a fixed label.
    return when (prize.prizeType.lowercase()) {
        "credits" -> AppCopy.text("copy.lottery.text.002", "value1" to prize.creditsNum.toString())
        "coupon" -> AppCopy.text("copy.lottery.text.007")
        else -> if (prize.price > 0) AppCopy.text("copy.lottery.text.006", "value1" to MoneyFormatter.yuan(prize.price).toString()) else AppCopy.text("copy.lottery.text.022")
    }
}
