/*
 * Thin aliases that let screens reach the rpx and rsp units, the gradients and the theme colours
 * under other names; each returns the theme value unchanged.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.TextPrimary

// The function forms of rpx and rsp, and the lower-case gradient names, that many screens call.
@Composable
fun getRpx(value: Int): Dp = value.rpx

@Composable
fun getRsp(value: Int): TextUnit = value.rsp

/**
 * Returns rsp, not plain sp, so it gives the same result as getRsp.
 */
@Composable
fun getSp(value: Int): TextUnit = value.rsp

val sakuraGradient = SakuraGradient

val sakuraPageGradient = SakuraPageGradient

object SakuraColors {
    val Primary: Color = DeepSakura
    val Text: Color = TextPrimary
    val TextSecondary: Color = com.synotec.luociyuan.mall.ui.theme.TextSecondary
    val Border: Color = OutlinePink
}
