/*
 * Function that picks a win's id, usable as a list key.
 */
package com.synotec.luociyuan.mall.feature.lottery

private val LotteryWinIdSelector: (LotteryWinDto) -> Any = LotteryWinDto::id
