/*
 * Request body that sets the isCheck flag on one cart line, chosen by id.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CartCheckedRequest(
    val id: Long,
    val isCheck: Int,
)
