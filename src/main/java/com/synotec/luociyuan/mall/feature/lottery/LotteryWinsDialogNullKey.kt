/*
 * Lambda that maps every item to null, whatever it is.
 */
package com.synotec.luociyuan.mall.feature.lottery

private val LotteryWinsDialogNullKey: (Any?) -> Any? = { null }
