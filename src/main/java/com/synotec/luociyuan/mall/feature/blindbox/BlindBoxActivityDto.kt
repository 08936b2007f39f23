/*
 * Holds one blind box activity with its price, quantities, sale mode, status and SKU list, plus a
 * derived availability flag. Every field has a default, so a missing value still yields an
 * instance.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxActivityDto(
    val id: Long = 0,
    val title: String = "",
    val categoryId: Long? = null,
    val categoryTitle: String = "",
    val tagIds: List<Long> = emptyList(),
    val tagTitles: List<String> = emptyList(),
    val cover: String? = null,
    val detailCover: String? = null,
    val description: String? = null,
    val drawPrice: Long = 0,
    val saleMode: Int = 1,
    val saleModeText: String = "",
    val expectedArrivalDate: String? = null,
    val totalQuantity: Int = 0,
    val consumedQuantity: Int = 0,
    val lockedQuantity: Int = 0,
    val remainingQuantity: Int = 0,
    val status: Int = 0,
    val statusText: String = "",
    val soldOut: Boolean = false,
    val sort: Int = 0,
    val skuList: List<BlindBoxSkuDto> = emptyList()
) {
    /**
     * Any one condition is enough: soldOut false, status 1 and remainingQuantity 0 still gives
     * true.
     */
    val unavailable: Boolean
        get() = soldOut || status == 2 || remainingQuantity <= 0
}
