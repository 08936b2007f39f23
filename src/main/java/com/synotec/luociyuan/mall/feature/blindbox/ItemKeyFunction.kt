/*
 * Maps an index to its item, then applies the key function to it.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
