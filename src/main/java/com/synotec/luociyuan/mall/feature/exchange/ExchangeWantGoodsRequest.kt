package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

/** 求购搜索请求 */
data class ExchangeWantGoodsRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    @Json(name = "title") val keyword: String? = null,
)
