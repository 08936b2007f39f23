package com.synotec.luociyuan.mall.feature.blindbox

/**
 * 盲盒 SKU。
 */
data class BlindBoxSkuDto(
    val skuId: Long = 0,
)
