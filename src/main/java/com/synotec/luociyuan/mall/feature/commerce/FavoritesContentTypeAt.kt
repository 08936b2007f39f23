/*
 * Turns a per-product content-type function into a lookup by list index.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

class FavoritesContentTypeAt(
  internal val contentType: (CommerceProductDto) -> Any?,
  internal val items: List<CommerceProductDto>,
) : (Int) -> Any? {
  /**
   * An index outside items makes the list access throw.
   */
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
