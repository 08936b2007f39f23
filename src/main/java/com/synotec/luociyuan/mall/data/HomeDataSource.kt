/*
 * Source of home data; loadMixedCatalog falls back to the full loadHome unless an implementation
 * overrides it, as MallRepository does.
 */
package com.synotec.luociyuan.mall.data

import com.synotec.luociyuan.mall.core.network.PageData

interface HomeDataSource {
    suspend fun loadHome(): HomeContent

    suspend fun loadHomeFeed(
        categoryId: Long? = null,
        page: Int = 1,
    ): PageData<HomeFeedItem>

    suspend fun loadMixedCatalog(): HomeContent = loadHome()
}
