package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.GroupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary

// Activity card: square cover with badge and optional presale tag, then title, price range and round count.
@Composable
private fun GroupBuyActivityCard(activity: GroupBuyActivityBriefDto, onClick: () -> Unit) {
    SakuraCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        // The square ratio fixes the cover height before the image loads, and the pink fill shows
        // through while it loads or if the cover is missing.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f).background(PinkContainer)) {
            AsyncImage(
                model = activity.cover,
                contentDescription = activity.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // Declared after the image so the Box draws it on top; only the bottom-end corner is
            // rounded because the other edges sit flush with the cover's top-left corner.
            Text(
                text = AppCopy.text("copy.groupbuy.badge"),
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = getRsp(21),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .background(GroupBuyYellow, RoundedCornerShape(bottomEnd = getRpx(14)))
                    .padding(horizontal = getRpx(16), vertical = getRpx(8)),
            )
            if (activity.preSale) {
                // Modifier order matters here: the first padding insets the tag from the cover's
                // corner, then the white background is drawn, then the inner padding spaces the
                // text inside it.
                Text(
                    text = AppCopy.text("copy.groupbuy.list.presale"),
                    color = GroupBuyYellow,
                    fontSize = getRsp(20),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(getRpx(12))
                        .background(androidx.compose.ui.graphics.Color.White, RoundedCornerShape(getRpx(8)))
                        .padding(horizontal = getRpx(12), vertical = getRpx(4)),
                )
            }
        }
        Column(modifier = Modifier.padding(getRpx(20))) {
            // Capped at two lines so long titles keep cards in a row at similar heights.
            Text(activity.title, color = TextPrimary, fontSize = getRsp(26), maxLines = 2, overflow = TextOverflow.Ellipsis)
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = getRpx(12)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(groupBuyPriceRange(activity.minGroupPrice, activity.maxGroupPrice), color = DeepSakura, fontSize = getRsp(28))
                // The round count fills the "rounds" placeholder in the copy text.
                Text(AppCopy.text("copy.groupbuy.list.rounds", "rounds" to activity.groupRounds.toString()), color = GroupBuyYellow, fontSize = getRsp(22))
            }
        }
    }
}
