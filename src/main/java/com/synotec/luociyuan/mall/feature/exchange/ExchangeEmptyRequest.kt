package com.synotec.luociyuan.mall.feature.exchange

/** 空请求体（无字段） */
class ExchangeEmptyRequest
