/*
 * Holds every argument of a gacha scene so the scene can be composed again later. An instance is a
 * plain (Composer, Int) -> Unit, and invoke hands each captured value to restartGachaScene,
 * followed by the composer and force flag of the current call.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// 重组时的重启回调，转发捕获的参数。
class GachaSceneRestart(
    private val state: BlindBoxDetailState,
    private val pagerState: PagerState,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val thirdAction: () -> Unit,
    private val pageAction: (Int) -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * Argument order must match restartGachaScene's parameters exactly; three are same-typed
     * lambdas, so a swap would still compile.
     */
    override fun invoke(composer: Composer, force: Int) {
        // changed and defaults are the values captured when this object was built; only composer
        // and force come from the current call.
        restartGachaScene(
            state,
            pagerState,
            firstAction,
            secondAction,
            thirdAction,
            pageAction,
            modifier,
            changed,
            defaults,
            composer,
            force,
        )
    }
}
