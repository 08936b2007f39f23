/*
 * Lists the states a group-buy slot can be shown in.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

enum class GroupBuySlotState {
    SOLD,
    MINE,
    YOU,
    EMPTY
}
