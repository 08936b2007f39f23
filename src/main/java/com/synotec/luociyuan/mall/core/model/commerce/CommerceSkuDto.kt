/*
 * Describes one variant of a product, with money and score prices, stock and status; defaults fill
 * absent fields.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class CommerceSkuDto(
    val id: Long = 0L,
    val spuId: Long = 0L,
    val specsTitle: List<String> = emptyList(),
    val specsCode: String? = null,
    val specs: List<String> = emptyList(),
    val cover: String? = null,
    val code: String? = null,
    val originAmount: Long = 0L,
    val actualAmount: Long = 0L,
    val originScore: Long = 0L,
    val actualScore: Long = 0L,
    val stock: Long = 0L,
    val barCode: String? = null,
    val weight: Long? = null,
    val status: Int = 0,
)
