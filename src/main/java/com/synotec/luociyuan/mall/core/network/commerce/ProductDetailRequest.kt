/*
 * Request body holding only the id of the product to look up.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class ProductDetailRequest(
    val id: Long,
)
