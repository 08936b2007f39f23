/*
 * Gathers composable slot lambdas for the catalog and commerce screens in one object: plain icons,
 * row labels, and lazy list or grid cells. Because each is a val, every caller passes the same
 * lambda instance rather than allocating one per call site.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Shared composable lambdas used by the catalog and commerce screens.
object CatalogCommerceSlots {
    /**
     * Icon arguments are positional: the vector, a content description read from AppCopy, a 40.rpx
     * size and a textSecondary tint.
     */
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Share,
            AppCopy.text("copy.commerce.detail.text.006"),
            Modifier.size(40.rpx),
            textSecondary,
        )
    }

    /**
     * The LazyGridItemScope receiver lets this be passed straight in as grid item content; the
     * cell is full width and 80.rpx tall.
     */
    internal val gridLoadingCell: @Composable LazyGridItemScope.() -> Unit = {
        CenterLoading(
            Modifier.fillMaxWidth().height(80.rpx),
        )
    }

    /**
     * With no modifier or tint given, Icon falls back to its default size and LocalContentColor.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            AppCopy.text("copy.commerce.detail.text.004"),
        )
    }

    /**
     * Centered full-width footer text for a grid, taken from a search copy key and padded 24.rpx
     * on every side.
     */
    internal val noMoreResultsCell: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            AppCopy.text("copy.commerce.search.text.002"),
            Modifier.fillMaxWidth().padding(24.rpx),
            color = textTertiary,
            fontSize = 20.rsp,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Uses the same vector and description key as closeIcon, but is kept as its own lambda
     * instance.
     */
    internal val otherCloseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            AppCopy.text("copy.commerce.detail.text.004"),
        )
    }

    internal val decreaseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Remove,
            AppCopy.text("copy.commerce.detail.text.005"),
        )
    }

    internal val increaseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Add,
            AppCopy.text("copy.commerce.detail.text.012"),
        )
    }

    /**
     * These vals re-expose slots declared elsewhere in the package, and each declared receiver
     * type must match its source.
     */
    internal val cartIcon: @Composable () -> Unit = productDetailCartIcon

    internal val addToCartLabel: @Composable RowScope.() -> Unit = addToCartButtonLabel

    internal val buyNowLabel: @Composable RowScope.() -> Unit = buyNowButtonLabel

    internal val favoritesEmptyCell: @Composable LazyItemScope.() -> Unit = favoritesEmptyItem
}
