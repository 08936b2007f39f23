/*
 * Cover prefers the first image, then the first SKU; price prefers the first SKU, then minAmount.
 */
package com.synotec.luociyuan.mall.core.model

val ProductDto.coverUrl: String?
    get() = images.firstOrNull() ?: skuList.firstOrNull()?.cover

val ProductDto.priceInCents: Long
    get() = skuList.firstOrNull()?.actualAmount ?: minAmount
