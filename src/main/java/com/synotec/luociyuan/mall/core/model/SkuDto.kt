package com.synotec.luociyuan.mall.core.model

/**
 * SKU 实体
 */
data class SkuDto(
    val id: Long = 0,
    val spuId: Long = 0,
    val specsTitle: List<String> = emptyList(),
    val cover: String? = null,
    val originAmount: Long = 0,
    val actualAmount: Long = 0,
    val stock: Long = 0,
    val status: Int = 0
)
