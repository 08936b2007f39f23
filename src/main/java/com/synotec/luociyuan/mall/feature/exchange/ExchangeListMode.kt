/*
 * Two list modes, MARKET and MINE; a when over it must cover both.
 */
package com.synotec.luociyuan.mall.feature.exchange

enum class ExchangeListMode { MARKET, MINE }
