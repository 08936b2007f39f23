/*
 * Supplies a lazy-list item lambda that draws a full-width rounded box holding two stacked AppCopy
 * texts: a heavy title, then a body paragraph. All sizes go through getRpx and getRsp, so the
 * layout scales with those helpers.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

/**
 * Background comes before padding, so the rounded fill covers the padded area; the getRpx(10)
 * spacing applies only between the two texts.
 */
internal val ExchangeCardsItem: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFF7E9), RoundedCornerShape(getRpx(28)))
            .padding(horizontal = getRpx(28), vertical = getRpx(24)),
        verticalArrangement = Arrangement.spacedBy(getRpx(10)),
    ) {
        // Title and body share the same color and font size, so only the ExtraBold weight sets
        // this first line apart as the heading.
        Text(
            text = AppCopy.text("copy.exchange.cards.text.037"),
            color = Color(0xFFA9681F),
            fontSize = getRsp(22),
            fontWeight = FontWeight.ExtraBold,
        )
        // An explicit line height keeps wrapped body lines evenly spaced.
        Text(
            text = AppCopy.text("copy.exchange.cards.text.002"),
            color = Color(0xFFA9681F),
            fontSize = getRsp(22),
            lineHeight = getRsp(38),
        )
    }
}
