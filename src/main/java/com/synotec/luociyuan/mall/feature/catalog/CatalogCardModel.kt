/*
 * Immutable display values for one catalog card, plus its click handler.
 */
package com.synotec.luociyuan.mall.feature.catalog

/**
 * Generated equality also compares onClick, so a new lambda makes models unequal.
 */
internal data class CatalogCardModel(
    val key: String,
    val coverUrl: String?,
    val title: String,
    val priceYuan: String,
    val sourceApiValue: Int?,
    val actionText: String,
    val onClick: () -> Unit,
)
