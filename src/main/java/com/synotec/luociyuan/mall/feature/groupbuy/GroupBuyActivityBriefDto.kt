package com.synotec.luociyuan.mall.feature.groupbuy

/**
 * One entry of the group-buy list; the price range is the lowest and highest SKU group price.
 */
data class GroupBuyActivityBriefDto(
    val id: Long = 0L,
    val title: String = "",
    val cover: String? = null,
    val groupRounds: Long = 0L,
    val preSale: Boolean = false,
    val minGroupPrice: Long = 0L,
    val maxGroupPrice: Long = 0L,
)
