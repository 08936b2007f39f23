/*
 * Category tree body: every field has a default, so CategoryListRequest() is a valid call.
 */
package com.synotec.luociyuan.mall.core.network

data class CategoryListRequest(
    val status: Int = 1,
    val type: Int = 1,
    val parentId: Long? = null,
)
