/*
 * Key function that ignores its argument and always returns null.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal object ExchangeRequestsDefaultKey : (Any?) -> Nothing? {
  override fun invoke(p1: Any?): Nothing? = null
}
