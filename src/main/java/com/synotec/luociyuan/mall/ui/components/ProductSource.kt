/*
 * Maps each product source to its integer API code; of returns null for null or unknown codes.
 */
package com.synotec.luociyuan.mall.ui.components

enum class ProductSource(val apiValue: Int) {
    MALL(1),
    EXCHANGE(2),
    BLIND_BOX(3),
    GROUP_BUY(4);

    companion object {
        fun of(value: Int?): ProductSource? = entries.firstOrNull { it.apiValue == value }
    }
}
