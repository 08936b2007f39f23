package com.synotec.luociyuan.mall.core.network.account

/** 服务端 precheck 返回的拦截原因 */
data class CancelBlockedDto(
    val balance: Boolean = false,
    val activeOrder: Boolean = false,
    val holding: Boolean = false,
    val exchange: Boolean = false,
    val magicCard: Boolean = false,
    val groupBuy: Boolean = false,
    val coupon: Boolean = false,
    val afterSale: Boolean = false,
)
