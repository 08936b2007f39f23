package com.synotec.luociyuan.mall.ui.theme

import androidx.compose.ui.graphics.Color

// The sakura palette. Text colours stay dark on the light pink pages; the gacha colours are the
// dark palette of the blind-box screens, where text is white.
val SakuraPink = Color(0xFFFF6FA3)
val DeepSakura = Color(0xFFE84A84)
val Crimson = Color(0xFFD81E5B)
val DarkCrimson = Color(0xFFA0123F)
val ElectricPurple = Color(0xFF7C4DFF)
val Gold = Color(0xFFF5B300)
val Mint = Color(0xFF1FAE8F)
val GroupBuyYellow = Color(0xFFFFA41B)
val InkMuted = Color(0xFF8A7F88)
val OutlinePink = Color(0xFFF6C6D8)
val PageBackground = Color(0xFFFFF5F8)
val PinkContainer = Color(0xFFFFE3EE)
val SoftContainer = Color(0xFFFFF0F5)
val TextPrimary = Color(0xFF2B1D24)
val TextSecondary = Color(0xFF6B5A63)
val TextTertiary = Color(0xFF9C8A94)
val GachaBackground = Color(0xFF1B1030)
val GachaSurface = Color(0xFF2A1B45)
val GachaSurfaceHigh = Color(0xFF3A2760)
