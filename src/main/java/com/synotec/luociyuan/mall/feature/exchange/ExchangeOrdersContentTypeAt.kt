/*
 * Turns an item-based content-type function into a lookup by index over a fixed list.
 */
package com.synotec.luociyuan.mall.feature.exchange

class ExchangeOrdersContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
