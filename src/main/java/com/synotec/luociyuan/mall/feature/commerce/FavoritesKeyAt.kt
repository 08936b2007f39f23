/*
 * Maps a list index to the key of the product at that position, using the supplied key function.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

class FavoritesKeyAt(
  internal val key: (CommerceProductDto) -> Any,
  internal val items: List<CommerceProductDto>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any = key(items[index])
}
