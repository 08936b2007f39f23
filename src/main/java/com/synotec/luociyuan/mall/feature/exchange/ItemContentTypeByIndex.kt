package com.synotec.luociyuan.mall.feature.exchange

// Maps a lazy list index to the content type of the item at that position.
class ItemContentTypeByIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    /**
     * An index outside items throws; null is passed through when contentType returns it.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
