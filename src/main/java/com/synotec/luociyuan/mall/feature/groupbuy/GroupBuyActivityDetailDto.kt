/*
 * Holds one group-buy activity's detail, using defaults when fields are absent. It derives a
 * pre-sale flag and the range of SKU group prices.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuyActivityDetailDto(
    val id: Long = 0L,
    val title: String = "",
    val cover: String? = null,
    val spuId: Long = 0L,
    val status: Int = 1,
    val startAt: String? = null,
    val endAt: String? = null,
    val isPreSale: Int = 0,
    val expectedArrivalDate: String? = null,
    val spuImages: List<String> = emptyList(),
    val description: String = "",
    val groupRounds: Long = 0L,
    val skuList: List<GroupBuySkuDto> = emptyList(),
) {
    /**
     * Only the exact value 1 counts as pre-sale; 0 or any other number gives false.
     */
    val preSale: Boolean get() = isPreSale == 1
    /**
     * With an empty skuList this is 0; for group prices 1990 and 2590 it gives 1990.
     */
    val minGroupPrice: Long get() = skuList.minOfOrNull { it.groupPrice } ?: 0L
    /**
     * This is also 0 for an empty skuList, so the min and max are then equal; for prices 1990 and
     * 2590 it gives 2590.
     */
    val maxGroupPrice: Long get() = skuList.maxOfOrNull { it.groupPrice } ?: 0L
}
