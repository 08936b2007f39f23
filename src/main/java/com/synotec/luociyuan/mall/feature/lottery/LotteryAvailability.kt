/*
 * These are the lottery states that lotteryAvailability derives from a detail's status and time
 * window.
 */
package com.synotec.luociyuan.mall.feature.lottery

enum class LotteryAvailability {
    OPEN,
    NOT_STARTED,
    ENDED,
    DISABLED,
}
