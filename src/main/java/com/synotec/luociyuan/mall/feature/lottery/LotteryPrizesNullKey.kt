/*
 * Key or content-type function that returns null for every item.
 */
package com.synotec.luociyuan.mall.feature.lottery

private object LotteryPrizesNullKey : (Any?) -> Any? {
    override fun invoke(p1: Any?) = null
}
