package com.synotec.luociyuan.mall.feature.commerce

// Default content type for list items: none.
object FavoritesNullContentType : (Any?) -> Nothing? {
  /**
   * Ignores the item, so every item gets the same null type.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
