package com.synotec.luociyuan.mall.core.model

/**
 * 商品实体
 */
data class ProductDto(
    val id: Long = 0,
    val title: String = "",
    val images: List<String> = emptyList(),
    val minAmount: Long = 0,
    val maxAmount: Long = 0,
    val stockQuantity: Long = 0,
    val saleCount: Long = 0,
    val isPreSale: Int? = null,
    val expectedArrivalDate: String? = null,
    val skuList: List<SkuDto> = emptyList()
)
