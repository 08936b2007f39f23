/*
 * Invokes the given load-more callback once, directly, without launching anything.
 */
package com.synotec.luociyuan.mall.feature.home

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.homeFeedLoadMore(onLoadMore: () -> Unit) {
    onLoadMore()
}
