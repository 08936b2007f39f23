/*
 * Wraps the shared SakuraHeader in a Box so that account pages can pass their own modifier while
 * the header stays aligned to the top-start corner.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.SakuraHeader

@Composable
internal fun AccountPageHeader(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    action: @Composable (() -> Unit)? = null,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The optional action fills the header's trailing slot, and a null action passes through
        // unchanged.
        SakuraHeader(
            title = title,
            onBack = onBack,
            trailing = action,
        )
    }
}
