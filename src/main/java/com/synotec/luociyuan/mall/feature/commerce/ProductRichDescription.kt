/*
 * Renders a product's rich description as a column of blocks. parseProductDescription turns the
 * html string into ProductDescriptionBlock values, and the result is remembered per string.
 * ProductRichDescription lays the blocks out in order: text blocks as styled text through
 * AnnotatedString.fromHtml, and image blocks as full-width Coil images. A fallback message shows
 * when no blocks remain.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** One piece of a parsed product description, in source order: sanitized markup or an https image. */
sealed interface ProductDescriptionBlock {
    /**
     * Markup of one text block, kept as a string and turned into an AnnotatedString each time it
     * is drawn.
     */
    data class Html(val html: String) : ProductDescriptionBlock
    /**
     * Passed unchanged to AsyncImage as its model.
     */
    data class Image(val url: String) : ProductDescriptionBlock
}

/**
 * The product's rich description: text blocks rendered from their sanitized HTML, images at full
 * width. A blank or fully stripped description shows the "no details" text.
 */
@Composable
fun ProductRichDescription(html: String?, modifier: Modifier = Modifier, color: Color = textPrimary) {
    // Keyed on html, so parsing runs again only when the description string changes. A null
    // description is parsed as the empty string.
    val blocks = remember(html) { parseProductDescription(html.orEmpty()) }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.rpx)) {
        // With an empty list the fallback text is drawn, and the forEach below then draws nothing.
        if (blocks.isEmpty()) {
            Text(
                AppCopy.text("copy.commerce.detail.text.026"),
                modifier = Modifier.padding(vertical = 48.rpx),
                color = textTertiary,
                fontSize = 24.rsp,
            )
        }
        // Blocks keep their parse order, so text and images interleave as they do in the source.
        // Column spacing puts 12.rpx between each pair.
        blocks.forEach { block ->
            when (block) {
                is ProductDescriptionBlock.Html -> Text(
                    AnnotatedString.fromHtml(block.html),
                    color = color,
                    fontSize = 26.rsp,
                )
                is ProductDescriptionBlock.Image -> AsyncImage(
                    model = block.url,
                    contentDescription = AppCopy.text("copy.commerce.detail.accessibility.003"),
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}
