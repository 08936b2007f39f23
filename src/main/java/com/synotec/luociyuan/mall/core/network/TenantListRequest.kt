/*
 * Request body whose tenantLevel and status default; tenantParentId is required.
 */
package com.synotec.luociyuan.mall.core.network

data class TenantListRequest(
    val tenantLevel: Int = 2,
    val status: Int = 1,
    val tenantParentId: String
)
