/*
 * Generic page wrapper: its defaults describe page 1 with no items and a total of zero.
 */
package com.synotec.luociyuan.mall.core.network

data class PageData<T>(
    val page: Int = 1,
    val pageSize: Int = 0,
    val pages: Int = 0,
    val total: Long = 0L,
    val list: List<T> = emptyList(),
)
