/*
 * Declares the suspend operations of the exchange selection flow: loading holds in full or by page
 * and keyword, magic cards, a listing's details and wanted goods, publishing offers with wants and
 * two flags, and applying a selection to a listing.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.network.PageData

interface ExchangeSelectionDataSource {
  suspend fun allHolds(): List<ExchangeHoldDto>
  suspend fun holdPage(page: Int, keyword: String?): PageData<ExchangeHoldDto>
  suspend fun cards(): List<MagicCardDto>
  suspend fun listingDetail(id: Long): ExchangeListingDto
  suspend fun publish(offers: List<ExchangeHoldDto>, wants: List<PublishWantRequest>, passwordEnabled: Boolean, allowMagicCard: Boolean): Long?
  suspend fun wantGoods(page: Int, keyword: String?): PageData<ExchangeWantProductDto>
  suspend fun apply(listing: ExchangeListingDto, selection: ExchangeSelection)
}
