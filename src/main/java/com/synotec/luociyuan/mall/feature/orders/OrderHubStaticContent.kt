/*
 * Shared composable pieces for the order lists: button labels for loading more and reloading, a
 * spinner row and a centred empty-state message. Each reads its text from AppCopy when composed.
 */
package com.synotec.luociyuan.mall.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.CenterLoading
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * The RowScope receiver matches a Material3 button's content slot, so these labels can be passed
 * in directly.
 */
internal val loadMoreButtonLabel: @Composable() (RowScope.() -> Unit) = { Text(AppCopy.text("copy.commerce.orders.text.006")) }
internal val pageErrorReloadLabel: @Composable() (RowScope.() -> Unit) = { Text(AppCopy.text("copy.commerce.orders.text.031")) }
/**
 * Uses the same copy key as pageErrorReloadLabel, so both reload buttons show the same text.
 */
internal val rowErrorReloadLabel: @Composable() (RowScope.() -> Unit) = { Text(AppCopy.text("copy.commerce.orders.text.031")) }
/**
 * The LazyItemScope receiver lets this be handed straight to a lazy list item; the row spans the
 * full width at a fixed 72dp height.
 */
internal val loadingItem: @Composable() (LazyItemScope.() -> Unit) = {
    CenterLoading(Modifier.fillMaxWidth().height(72.dp))
}
/**
 * Centred in tertiary colour, with 64dp of vertical padding.
 */
internal val emptyMessage: @Composable() (LazyItemScope.() -> Unit) = {
    Text(
        text = AppCopy.text("copy.commerce.orders.text.020"),
        modifier = Modifier.fillMaxWidth().padding(vertical = 64.dp),
        color = textTertiary,
        textAlign = TextAlign.Center
    )
}
