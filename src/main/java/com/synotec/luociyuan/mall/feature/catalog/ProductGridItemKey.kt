/*
 * Adapts a product key function to lookup by index, so the grid gets each product's key from
 * items.
 */
package com.synotec.luociyuan.mall.feature.catalog

import com.synotec.luociyuan.mall.core.model.ProductDto

class ProductGridItemKey(
    private val key: Function1<ProductDto, Any>,
    private val items: List<ProductDto>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
