/*
 * Declares suspend operations on exchange listings: paged lookup by mode and optional keyword,
 * password verification, withdrawal by id, and a pending-request check per role.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.network.PageData

interface ExchangeMarketDataSource {
    suspend fun hasPendingRequests(role: ExchangeRequestRole): Boolean

    suspend fun listings(
        mode: ExchangeListMode,
        page: Int,
        keyword: String?,
    ): PageData<ExchangeListingDto>

    suspend fun verifyPassword(
        listingId: Long,
        password: String,
    ): Boolean

    suspend fun withdraw(id: Long)
}
