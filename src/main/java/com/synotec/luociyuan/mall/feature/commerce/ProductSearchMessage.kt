/*
 * Renders the message given at construction as a single crimson Text inside a lazy grid item, with
 * no other styling.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.ui.theme.crimson

internal class ProductSearchMessage(
    val message: String,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyGridItemScope) {
        Text(text = message, color = crimson)
    }
}
