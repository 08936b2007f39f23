/*
 * Draws a section heading: a SakuraFlower mark, then a column with a large title above a smaller,
 * widely spaced subtitle, all in one vertically centred row.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.ui.theme.textPrimary

@Composable
fun SectionHeader(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, so the start and top padding here are added on top
    // of whatever it sets.
    Row(
        modifier = modifier
            .padding(start = getRpx(4), top = getRpx(12)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SakuraFlower()
        Spacer(modifier = Modifier.width(getRpx(16)))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Line height equals the font size, so the title adds no extra leading before the
            // subtitle.
            Text(
                text = title,
                color = textPrimary,
                fontSize = getRsp(40),
                letterSpacing = getRsp(1),
                lineHeight = getRsp(40)
            )
            // Unlike the title, the subtitle color is a fixed value, not a theme color.
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = getRpx(6)),
                color = Color(0xFFB89AA6),
                fontSize = getRsp(16),
                letterSpacing = getRsp(3)
            )
        }
    }
}
