package com.synotec.luociyuan.mall.feature.exchange

/**
 * One wanted SKU of a new listing and how many of it are wanted.
 */
data class PublishWantRequest(
    val skuId: Long,
    val spuId: Long,
    val quantity: Int,
)
