/*
 * One draw choice: count, total price, availability and reason.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxDrawOptionDto(
    val drawCount: Int = 0,
    val totalPrice: Long = 0L,
    val enabled: Boolean = false,
    val disabledReason: String = ""
)
