/*
 * Holds one sub-order's product, SKU, amount, quantity and status fields, each with a default so
 * it can be built without arguments.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageSubOrderDto(
    val subOrderId: Long = 0,
    val spuId: Long = 0,
    val skuId: Long = 0,
    val spuTitle: String = "",
    val spuImages: List<String> = emptyList(),
    val skuTitle: String = "",
    val amount: Long = 0,
    val num: Int = 1,
    val isPreSale: Int = 0,
    val status: Int = 0,
    val statusText: String = "",
)
