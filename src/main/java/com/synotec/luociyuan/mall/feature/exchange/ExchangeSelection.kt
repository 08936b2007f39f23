/*
 * Bundles the chosen holds, the chosen magic cards and a missing count into the one value that
 * apply receives.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeSelection(val selectedHolds: List<ExchangeHoldDto>, val missingCount: Int, val selectedMagicCards: List<MagicCardDto>)
