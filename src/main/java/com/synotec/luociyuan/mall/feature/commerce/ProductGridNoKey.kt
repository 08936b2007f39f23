/*
 * A key function that ignores its argument and always returns null.
 */
package com.synotec.luociyuan.mall.feature.commerce

private val ProductGridNoKey: (Any?) -> Nothing? = { null }
