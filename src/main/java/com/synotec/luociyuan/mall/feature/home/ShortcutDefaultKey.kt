/*
 * A key function that returns null for every shortcut item.
 */
package com.synotec.luociyuan.mall.feature.home

private object ShortcutDefaultKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
