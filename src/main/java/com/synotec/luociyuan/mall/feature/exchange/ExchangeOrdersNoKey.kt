package com.synotec.luociyuan.mall.feature.exchange

/**
 * Returns null for every item, so all items share one content type.
 */
object ExchangeOrdersNoKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
