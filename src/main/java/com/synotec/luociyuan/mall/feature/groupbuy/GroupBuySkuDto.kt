/*
 * Describes one SKU of a group-buy activity, giving every field a default and deriving a display
 * label and a sold-out flag.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuySkuDto(
    val skuId: Long = 0,
    val specsTitle: List<String> = emptyList(),
    val specsCode: String? = null,
    val cover: String? = null,
    val groupPrice: Long = 0,
    val totalStock: Long = 0,
    val soldCount: Long = 0,
    val availableStock: Long = 0,
    val groupRounds: Long = 0,
    val status: Int = 1,
    val mySoldCount: Long? = null
) {
    /**
     * For example, titles ["Red", "L"] give "Red / L", while an empty list falls back to
     * specsCode, or to empty text when that is null.
     */
    val specsLabel: String get() = specsTitle.joinToString(" / ").ifBlank { specsCode.orEmpty() }
    val soldOut: Boolean get() = availableStock <= 0
}
