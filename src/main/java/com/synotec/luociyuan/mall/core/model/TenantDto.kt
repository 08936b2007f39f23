package com.synotec.luociyuan.mall.core.model

/**
 * 租户实体
 */
data class TenantDto(
    val id: Long = 0,
    val business: Int? = null,
    val industry: Int? = null,
    val tenantName: String = "",
    val tenantAlias: String = ""
)
