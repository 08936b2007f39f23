/*
 * Immutable row model for the order hub; as a data class, its equality and copy cover every field,
 * including key and orderNo.
 */
package com.synotec.luociyuan.mall.feature.orders

data class OrderHubItem(
    val key: String,
    val orderNo: String,
    val kind: OrderHubItemKind,
    val cover: String?,
    val title: String,
    val subtitle: String,
    val sourceLabel: String,
    val amount: Long,
    val goodsCount: Int,
    val statusText: String,
    val createdAt: String,
    val pendingPayment: Boolean,
)
