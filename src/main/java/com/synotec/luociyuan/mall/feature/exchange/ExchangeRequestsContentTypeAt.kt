/*
 * Maps an index to its item's content type; out-of-range indexes throw.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal class ExchangeRequestsContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
