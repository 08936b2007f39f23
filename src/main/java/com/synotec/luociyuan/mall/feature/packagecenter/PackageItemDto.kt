/*
 * Models one package entry in which every field has a default, so an object can still be built
 * when fields are absent.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageItemDto(
    val subOrderId: Long = 0L,
    val spuId: Long = 0L,
    val skuId: Long = 0L,
    val spuTitle: String = "",
    val spuImages: List<String> = emptyList(),
    val skuTitle: String = "",
    val skuCode: String? = null,
    val skuCover: String? = null,
    val createdAt: String = "",
    val storageExpireAt: String? = null,
    val arrivedDays: Int = 0,
    val timeoutDays: Int = 0,
    val num: Int = 1,
    val isPreSale: Int = 0,
    val amount: Long = 0L,
    val source: Int? = null,
    val obtainedVia: Int? = null,
) {
    /**
     * Uses the SKU cover when it is not blank, otherwise the first SPU image, and is null when
     * neither exists.
     */
    val cover: String?
        get() = skuCover?.takeIf { it.isNotBlank() } ?: spuImages.firstOrNull()

    /**
     * A num of 0 or below reads as 1.
     */
    val safeQuantity: Int
        get() = num.coerceAtLeast(1)

    val exchangeObtained: Boolean
        get() = obtainedVia == 2
}
