/*
 * Two fixed row contents for a lazy list: a centred arrow glyph and a boxed note whose text comes
 * from AppCopy. Each is a composable lambda with a LazyItemScope receiver, so a caller can pass it
 * straight to an item slot. All sizes are scaled through getRpx and getRsp.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink

object ExchangeSelectionDialogItems {
    /**
     * Full width plus a fixed height keeps the arrow centred in its own row between the rows
     * around it.
     */
    internal val downArrowItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "↓", modifier = Modifier.fillMaxWidth().height(getRpx(52)), color = sakuraPink, fontSize = getRsp(32), textAlign = TextAlign.Center)
    }

    /**
     * Modifier order matters here: the top padding stays outside the rounded background, and the
     * second padding insets the text inside it.
     */
    internal val wholeGroupNoteItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = AppCopy.text("copy.exchange.confirm.text.004"), modifier = Modifier.padding(top = getRpx(16)).background(Color(4294963944L), RoundedCornerShape(getRpx(14))).padding(getRpx(16)), color = Color(4288370462L), fontSize = getRsp(18), lineHeight = getRsp(29))
    }
}
