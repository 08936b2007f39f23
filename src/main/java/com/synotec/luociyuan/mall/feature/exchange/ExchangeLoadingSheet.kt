/*
 * Supplies a ColumnScope lambda that shows LoadingPane across the full width at a fixed
 * getRpx(240) height.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx

internal val ExchangeLoadingSheet: @Composable ColumnScope.() -> Unit = {
    LoadingPane(Modifier.fillMaxWidth().height(getRpx(240)))
}
