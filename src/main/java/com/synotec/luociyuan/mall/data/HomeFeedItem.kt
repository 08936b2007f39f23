/*
 * A single feed entry; priceInCents is in the cents unit that MoneyFormatter.yuan takes.
 */
package com.synotec.luociyuan.mall.data

data class HomeFeedItem(
    val id: Long,
    val categoryId: Long?,
    val type: HomeFeedItemType,
    val title: String,
    val cover: String?,
    val priceInCents: Long,
    val createdAt: String? = null,
    val soldOut: Boolean = false,
)
