/*
 * Holds group, app, tenant and token strings; only the group and app ids must be supplied.
 */
package com.synotec.luociyuan.mall.core.network

data class ApiRequestContext(
    val groupId: String,
    val currentAppId: String,
    val tenantId: String = "",
    val token: String = "",
)
