package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

// Prize pool section of the lottery screens: a bordered card with the title and the prize count,
// a clickable link, and a horizontal row of prizes.
@Composable fun PrizePool(list: List<LotteryPrizeDto>, onOpen: () -> Unit) { Column(Modifier.width(654.rpx).background(Color(0x0fffffff), RoundedCornerShape(24.rpx)).border(1.rpx, Color(0x1affffff), RoundedCornerShape(24.rpx)).padding(28.rpx)) { Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text(AppCopy.text("copy.lottery.text.018"), color = Color.White, fontSize = 30.rsp, fontWeight = FontWeight.SemiBold); Text(AppCopy.text("copy.lottery.text.001", "value1" to list.size.toString()), color = Color.White.copy(alpha = .45f), fontSize = 18.rsp, letterSpacing = 2.rsp, modifier = Modifier.padding(top = 6.rpx)) }; Text(AppCopy.text("copy.lottery.text.062"), color = Color(0xffffd84d), fontSize = 24.rsp, modifier = Modifier.clickable(onClick = onOpen)) }; LazyRow(horizontalArrangement = Arrangement.spacedBy(16.rpx), modifier = Modifier.padding(top = 24.rpx)) { items(list, key = { prize -> prize.id }) { prize -> PrizeCard(prize) } } } }
