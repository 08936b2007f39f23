package com.synotec.luociyuan.mall.core.network.common

/** 序列化为空请求体 `{}` */
class EmptyCommonRequest
