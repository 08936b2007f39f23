/*
 * Holds the filter, paging and sort values for a package list query, defaulting to page 1, 20
 * items, CREATED_AT_DESC.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageListRequest(
    val memberId: Long? = null,
    val orderType: Int? = null,
    val keyword: String? = null,
    val subOrderIds: List<Long>? = null,
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val sortType: String = PackageSort.CREATED_AT_DESC.wireValue,
)
