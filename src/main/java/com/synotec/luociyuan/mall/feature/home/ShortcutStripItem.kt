/*
 * Draws one entry of a shortcut strip in a lazy list: a clickable column with an article cover
 * above its title. The class holds the article list and click handler, and the lazy list calls
 * invoke with each index.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.core.model.ArticleDto
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary

internal class ShortcutStripItem(
    private val items: List<ArticleDto>,
    private val onClick: (ArticleDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items, or the list lookup throws.
        val dto = items[index]
        // The fixed 100-unit width keeps every shortcut the same size whatever the title length,
        // and the whole column takes the click.
        Column(
            modifier = Modifier
                .width(100.rpx)
                .clickable { onClick(dto) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 92-unit cover sits in a rounded tile whose pink background shows wherever Fit
            // leaves space around the image.
            AsyncImage(
                model = dto.cover,
                contentDescription = dto.title,
                modifier = Modifier
                    .size(92.rpx)
                    .clip(RoundedCornerShape(28.rpx))
                    .background(pinkContainer),
                contentScale = ContentScale.Fit,
            )
            // Titles stay on one unwrapped line and overflow visibly rather than ellipsizing, so a
            // long title can spill past the 100-unit column.
            Text(
                text = dto.title,
                modifier = Modifier.padding(top = 12.rpx),
                color = textPrimary,
                fontSize = 22.rsp,
                overflow = TextOverflow.Visible,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
