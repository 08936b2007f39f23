package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRsp

@Composable
fun LazyItemScope.BlindBoxPurchaseNoticeHeading() {
    // Same styling as BlindBoxRulesHeading; change both together so the two labels stay
    // consistent.
    Text(
        text = AppCopy.text("copy.blindbox.detail.text.042"),
        color = GachaPink,
        fontSize = getRsp(31),
        fontWeight = FontWeight.ExtraBold,
    )
}
