/*
 * Pure helpers that turn stock and sales counts into group-buy display data: a per-slot state list
 * capped at GROUP_BUY_SLOT_LIMIT, a round tag comparing sales with rounds, and a numeric-mode
 * switch above that cap.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

const val GROUP_BUY_SLOT_LIMIT = 20

/**
 * 活动内拼团位状态，最多 [GROUP_BUY_SLOT_LIMIT] 格。
 */
fun groupBuySlotStates(
    soldCount: Long,
    totalStock: Long,
    myCount: Long = 0,
    targetCount: Long = 1,
): List<GroupBuySlotState> {
    val total = totalStock.coerceIn(0, GROUP_BUY_SLOT_LIMIT.toLong()).toInt()
    val sold = soldCount.coerceIn(0, total.toLong())
    val mine = myCount.coerceIn(0, sold)
    val targetSlots = targetCount.coerceIn(0, total - sold)
    // Example: totalStock 10, soldCount 4, myCount 1 and targetCount 2 give one MINE, three SOLD,
    // two YOU and five EMPTY slots.
    return List(total) { index ->
        when {
            index < mine -> GroupBuySlotState.MINE
            index < sold -> GroupBuySlotState.SOLD
            index < sold + targetSlots -> GroupBuySlotState.YOU
            else -> GroupBuySlotState.EMPTY
        }
    }
}

fun groupBuyRoundTag(soldCount: Long, groupRounds: Long): GroupBuyRoundTag = when {
    soldCount < 0 || groupRounds < 0 -> GroupBuyRoundTag.NONE
    soldCount == groupRounds -> GroupBuyRoundTag.LAGGING
    soldCount > groupRounds -> GroupBuyRoundTag.AHEAD
    else -> GroupBuyRoundTag.NONE
}

/** 库存 > 20 时走数字进度条，否则走格子。 */
fun groupBuyNumericMode(totalStock: Long): Boolean = totalStock > GROUP_BUY_SLOT_LIMIT
