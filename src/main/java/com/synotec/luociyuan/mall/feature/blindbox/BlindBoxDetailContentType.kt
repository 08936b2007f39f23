/*
 * Maps a list index to its item's content type, returning null results unchanged.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class BlindBoxDetailContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
