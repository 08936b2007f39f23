/*
 * Pairs a SKU id with a count for a group-buy goods request.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuyGoodsRequest(
    val skuId: Long,
    val num: Int,
)
