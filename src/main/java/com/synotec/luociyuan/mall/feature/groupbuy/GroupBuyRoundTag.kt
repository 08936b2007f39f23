/*
 * Declares three round tags, LAGGING, AHEAD and NONE, with no data or behavior.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

enum class GroupBuyRoundTag { LAGGING, AHEAD, NONE }
