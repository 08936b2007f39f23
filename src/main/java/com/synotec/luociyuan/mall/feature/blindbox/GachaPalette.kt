package com.synotec.luociyuan.mall.feature.blindbox

// The gacha colours of GachaScene under the lower-case names that the other blind-box files use.
// They live in their own file because the two casings share JVM getter names.
val gachaPink = GachaPink
val gachaGold = GachaGold
val gachaButtonGradient = GachaButtonGradient
