/*
 * Summary of one order for a list row; every field has a default, so a missing value falls back to
 * zero or empty.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrderSummaryDto(
    val id: Long = 0,
    val orderNo: String = "",
    val createdAt: String = "",
    val status: Int = 0,
    val statusText: String = "",
    val goodsImages: List<String> = emptyList(),
    val amount: Long = 0,
    val subOrderCount: Int = 0
)
