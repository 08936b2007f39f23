package com.synotec.luociyuan.mall.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours a screen asks MallApp to paint behind the status bar and the content. */
data class PageChrome(val top: Color, val bottom: Color, val lightIcons: Boolean)

val LocalPageChrome = staticCompositionLocalOf<(PageChrome) -> Unit> { {} }

@Composable
fun SetPageChrome(chrome: PageChrome) {
    val setChrome = LocalPageChrome.current
    SideEffect { setChrome(chrome) }
}
