/*
 * Helpers for the exchange flow: they check a hold selection before publishing, check that chosen
 * holds plus magic cards can fill a listing's wants, narrow holds or ids to what a listing accepts
 * or allows selecting, and merge paged rows while deciding when paging stops. Failures carry
 * AppCopy text as their message. The functions share no state.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy

/**
 * Checks run in order and the first match wins, so a locked hold reports its own message even if
 * storage is also owed; null means the selection may be published.
 */
fun validatePublishSelection(selected: List<ExchangeHoldDto>): String? = when {
    selected.isEmpty() -> AppCopy.text("copy.exchange.shared.text.025")
    selected.any(ExchangeHoldDto::isLocked) -> AppCopy.text("copy.exchange.shared.text.018")
    selected.any { it.needPayStorage == 1 } -> AppCopy.text("copy.exchange.shared.text.029")
    selected.map(ExchangeHoldDto::inferredItemType).distinct().size > 1 -> AppCopy.text("copy.exchange.shared.text.021")
    else -> null
}

fun prepareExchangeSelection(
    listing: ExchangeListingDto,
    selectedHolds: List<ExchangeHoldDto>,
    availableCards: List<MagicCardDto>,
): Result<ExchangeSelection> = runCatching {
    // Each failed check throws IllegalStateException with the lambda's text, which runCatching
    // turns into a failed Result carrying that message.
    check(listing.status == 1) { listing.dealBlockReason ?: AppCopy.text("copy.exchange.shared.fallback.001") }

    val targetType = listing.offers.firstOrNull()?.itemType
    // If a skuId appears twice, the last quantity wins; negative quantities become 0.
    val requestedByDspSku = listing.wants.associate { it.skuId to it.quantity.coerceAtLeast(0) }

    check(selectedHolds.all { !it.isLocked }) { AppCopy.text("copy.exchange.shared.text.018") }
    check(selectedHolds.all { it.needPayStorage != 1 }) { AppCopy.text("copy.exchange.shared.text.017") }
    check(selectedHolds.all {
        it.skuId in requestedByDspSku && (targetType == null || it.inferredItemType == targetType)
    }) {
        AppCopy.text("copy.exchange.shared.text.016")
    }
    // getValue cannot miss here because the check above already required every skuId to be a key.
    check(selectedHolds.groupingBy(ExchangeHoldDto::skuId).eachCount().all { (skuId, selectedCount) ->
        selectedCount <= requestedByDspSku.getValue(skuId)
    }) {
        AppCopy.text("copy.exchange.shared.text.019")
    }

    // Example: wants of 2 and 3 with 4 holds selected leave 1 slot for a card; oversupply floors
    // at 0.
    val needMagicCardCount = (requestedByDspSku.values.sum() - selectedHolds.size).coerceAtLeast(0)
    check(needMagicCardCount == 0 || listing.allowMagicCard == 1) {
        AppCopy.text("copy.exchange.shared.text.024")
    }

    // Only status-1 cards count, taken in list order.
    val usableCards = availableCards.filter { it.status == 1 }.take(needMagicCardCount)
    check(usableCards.size == needMagicCardCount) {
        AppCopy.text("copy.exchange.shared.text.010")
    }

    ExchangeSelection(selectedHolds, needMagicCardCount, usableCards)
}

fun retainSelectableExchangeIds(ids: Set<Long>, holds: List<ExchangeHoldDto>): Set<Long> =
    holds.filter { it.isSelectable && it.subOrderId in ids }.mapTo(mutableSetOf(), ExchangeHoldDto::subOrderId)

fun matchingExchangeHolds(
    listing: ExchangeListingDto,
    holds: List<ExchangeHoldDto>,
): List<ExchangeHoldDto> {
    val requestedSkuIds = listing.wants.mapTo(mutableSetOf(), ExchangeWantDto::skuId)
    val targetType = listing.offers.firstOrNull()?.itemType
    // Holds that need storage payment skip the type test so they still appear, though
    // prepareExchangeSelection rejects them.
    return holds.filter { hold ->
        hold.skuId in requestedSkuIds &&
            (hold.needPayStorage == 1 || targetType == null || hold.inferredItemType == targetType)
    }
}

fun <T, K> appendDistinctExchangeRows(
    existing: List<T>,
    incoming: List<T>,
    keyOf: (T) -> K,
): List<T> = LinkedHashMap<K, T>(existing.size + incoming.size).apply {
    existing.forEach { put(keyOf(it), it) }
    incoming.forEach { put(keyOf(it), it) }
}.values.toList()

/**
 * Stops on an empty page, a later page adding no new rows, reaching total or the page count, or,
 * when neither is known, a short page; page 3 with pages 3 stops.
 */
fun shouldStopPage(
    page: Int,
    pageSize: Int,
    receivedCount: Int,
    accumulatedCount: Int,
    total: Long,
    pages: Int,
    addedUniqueCount: Int = receivedCount,
): Boolean = receivedCount == 0 ||
    (page > 1 && addedUniqueCount == 0) ||
    (total > 0L && accumulatedCount >= total) ||
    (pages > 0 && page >= pages) ||
    (total <= 0L && pages <= 0 && receivedCount < pageSize)
