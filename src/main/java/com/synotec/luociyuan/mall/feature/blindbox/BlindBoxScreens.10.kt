package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.getGachaBackground

// Prize row and message text of the blind-box screens.
@Composable
private fun PrizeRow(dto: BlindBoxPrizeDto) {
    // Modifier order matters: the top padding sits outside the clip so the gap stays transparent,
    // and the last padding sits inside the border so content never overlaps it. Only an
    // isGrandPrize of exactly 1 gets the gold border.
    Row(
        modifier = Modifier
            .padding(top = getRpx(16))
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(18)))
            .background(Color.White.copy(alpha = 0.035f))
            .border(
                getRpx(1),
                if (dto.isGrandPrize == 1) getGachaGold().copy(alpha = 0.46f) else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(getRpx(18))
            )
            .padding(getRpx(14)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(20)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(getRpx(154)), contentAlignment = Alignment.TopStart) {
            AsyncImage(
                model = dto.cover,
                contentDescription = dto.spuTitle,
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(getRpx(15))),
                contentScale = ContentScale.Crop
            )
            // The outer padding keeps the badge off the image edge, and the inner padding keeps
            // the text off the badge background.
            Text("NO.${dto.drawIndex}", modifier = Modifier.padding(getRpx(8)).background(getGachaBackground().copy(alpha = 0.72f), RoundedCornerShape(getRpx(7))).padding(horizontal = getRpx(8), vertical = getRpx(4)), color = Color.White, fontSize = getRsp(14))
            // Any isGrandPrize value other than 1, including 0, shows no corner label.
            if (dto.isGrandPrize == 1) {
                // align(TopEnd) overrides the Box's TopStart, so this label and the NO. badge sit
                // in opposite corners.
                Text(
                    AppCopy.text("copy.blindbox.shared.text.027"),
                    modifier = Modifier.align(Alignment.TopEnd).padding(getRpx(8)).background(getGachaGold(), RoundedCornerShape(getRpx(7))).padding(getRpx(4)),
                    color = Color(0xFF421A08),
                    fontSize = getRsp(14)
                )
            }
        }
        // weight(1f) gives the column the width left after the 154 image and 20 spacing, which the
        // title's ellipsis needs.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(dto.spuTitle, color = Color.White, fontSize = getRsp(25), fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Specs have no line limit and may wrap. An empty list still renders a blank line with
            // its top padding.
            Text(dto.specs.joinToString(" / "), modifier = Modifier.padding(top = getRpx(10)), color = Color.White.copy(alpha = 0.43f), fontSize = getRsp(19))
            Text(
                AppCopy.text("copy.blindbox.shared.text.023", "amount" to MoneyFormatter.yuan(dto.actualAmount).toString()),
                modifier = Modifier.padding(top = getRpx(10)),
                color = getGachaGold(),
                fontSize = getRsp(19)
            )
        }
    }
}

@Composable
private fun BlindMessage(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(getRpx(24)),
        color = getGachaPink(),
        fontSize = getRsp(22)
    )
}
