/*
 * Display data for one package line: image, title, specification and quantity.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOverviewItem(
    val key: String,
    val cover: String?,
    val title: String,
    val specification: String,
    val quantity: Int,
)
