package com.synotec.luociyuan.mall.feature.exchange

// Maps a lazy list index to the key of the item at that position.
class ItemKeyByIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    /**
     * An index outside items throws IndexOutOfBoundsException; the key is recomputed on each call.
     */
    override fun invoke(index: Int) = key(items[index])
}
