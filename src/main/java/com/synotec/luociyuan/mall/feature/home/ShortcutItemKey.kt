/*
 * Maps a list position to the key of the shortcut item there.
 */
package com.synotec.luociyuan.mall.feature.home

private class ShortcutItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
