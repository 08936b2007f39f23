package com.synotec.luociyuan.mall.feature.groupbuy

// == 活动 ==

data class GroupBuyDetailRequest(val id: Long)
