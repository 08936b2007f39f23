package com.synotec.luociyuan.mall.feature.blindbox

// Maps a lazy list index to the content type of the item at that position.
private class ItemContentTypeFromItems(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
