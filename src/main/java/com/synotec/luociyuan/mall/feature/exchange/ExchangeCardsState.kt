/*
 * Holds the exchange list snapshot; it starts loading, with no cards.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeCardsState(
    val loading: Boolean = true,
    val cards: List<MagicCardDto> = emptyList(),
    val error: String? = null,
)
