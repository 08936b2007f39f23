/*
 * Builds one light Material 3 colour scheme from the sakura palette and applies it to any content
 * wrapped in LuociyuanTheme. No dark scheme exists, so the colours stay the same whatever the
 * system setting.
 */
package com.synotec.luociyuan.mall.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep the defaults from lightColorScheme.
 */
private val SakuraColorScheme = lightColorScheme(
    primary = DeepSakura,
    onPrimary = Color.White,
    primaryContainer = PinkContainer,
    onPrimaryContainer = TextPrimary,
    secondary = Crimson,
    onSecondary = Color.White,
    background = PageBackground,
    onBackground = TextPrimary,
    surface = Color.White,
    onSurface = TextPrimary,
    surfaceVariant = SoftContainer,
    onSurfaceVariant = TextSecondary,
    outline = OutlinePink,
)

@Composable
fun LuociyuanTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = SakuraColorScheme, content = content)
}
