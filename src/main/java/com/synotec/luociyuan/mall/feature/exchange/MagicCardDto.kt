package com.synotec.luociyuan.mall.feature.exchange

/**
 * One magic card of the member; status 1 means usable. Every field has a default, so absent
 * values become zero or null.
 */
data class MagicCardDto(
    val id: Long = 0L,
    val cardNo: String? = null,
    val status: Int = 0,
    val statusLabel: String? = null,
    val source: String? = null,
    val expiredAt: String? = null,
)
