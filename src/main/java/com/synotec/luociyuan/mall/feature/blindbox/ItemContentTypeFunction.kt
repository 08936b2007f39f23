/*
 * Maps an index to its item, then to that item's content type.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return contentType(items[index])
    }
}
