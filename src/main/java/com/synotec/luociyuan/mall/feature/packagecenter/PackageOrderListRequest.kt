/*
 * Paged list query whose defaults ask for page 1 with ten items.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrderListRequest(
    val memberId: Long? = null,
    val status: Int? = null,
    val pageNum: Int = 1,
    val pageSize: Int = 10
)
