/*
 * Holds a fixed set of visual arguments as a function of Composer and Int. This lets the content
 * call run later with whatever composer and flags the caller passes.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.runtime.Composer

// Forwards the captured arguments, the composer and the flags to ExchangeVisualsContent.
class ExchangeVisualsLambda9(private val title: String, private val count: Int, private val total: Int, private val gap: Int, private val subtitle: String?, private val onConfirm: () -> Unit, private val onDismiss: () -> Unit, private val minCount: Int, private val maxCount: Int) :
    Function2<Composer, Int, Unit> {
        /**
         * Argument order must match ExchangeVisualsContent's parameter list, and composer and
         * flags are appended unchanged.
         */
        override fun invoke(composer: Composer, flags: Int) = ExchangeVisualsContent(title, count, total, gap, subtitle, onConfirm, onDismiss, minCount, maxCount, composer, flags)
}
