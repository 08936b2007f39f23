/*
 * Binds a fixed ColumnScope to a three-argument composable body so it can be invoked with just a
 * Composer and change flags.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class GachaSheetContentLambda(
    private val content: Function3<ColumnScope, Composer, Int, Unit>,
    private val scope: ColumnScope,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits equal 2 and the composer is skipping, nothing changed, so the
        // group is skipped and content does not run.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1101493274,
                    changed,
                    -1,
                    "com.synotec.luociyuan.mall.feature.blindbox.GachaSheet.<anonymous>.<anonymous> (GachaScene.kt:159)",
                )
            }
            // Content always receives 0 as its change flags.
            content(scope, composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
