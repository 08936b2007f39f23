/*
 * On disposal, removes any pending posts of updateChrome from sheetView so it does not run
 * afterwards.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

internal class GachaSheetDisposeEffect(
    private val sheetView: View,
    private val updateChrome: Runnable,
) : DisposableEffectResult {
    override fun dispose() {
        sheetView.removeCallbacks(updateChrome)
    }
}
