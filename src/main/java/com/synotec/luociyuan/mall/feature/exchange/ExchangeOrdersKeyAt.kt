/*
 * Turns an item-based key function into a lookup by index, for lazy lists.
 */
package com.synotec.luociyuan.mall.feature.exchange

class ExchangeOrdersKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
