/*
 * Gives each capital-named colour from Color.kt a lower-case name, so both spellings hold the same
 * Color value. arrivalOrange and cinnamon are defined only here and have no capital-named
 * counterpart.
 */
package com.synotec.luociyuan.mall.ui.theme

import androidx.compose.ui.graphics.Color

// The same palette under the lower-case names that many screens import.
val sakuraPink = SakuraPink
val deepSakura = DeepSakura
val crimson = Crimson
val electricPurple = ElectricPurple
val gold = Gold
val mint = Mint
val groupBuyYellow = GroupBuyYellow
val outlinePink = OutlinePink
val pageBackground = PageBackground
val pinkContainer = PinkContainer
val softContainer = SoftContainer
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textTertiary = TextTertiary
val gachaBackground = GachaBackground
val gachaSurface = GachaSurface
val gachaSurfaceHigh = GachaSurfaceHigh
val arrivalOrange = Color(0xFFFF7A1A)
val cinnamon = Color(0xFF8B4A2B)
