/*
 * Body for openId, holding the jsCode plus the group, tenant and appid it belongs to.
 */
package com.synotec.luociyuan.mall.core.network.common

data class MiniProgramOpenIdRequest(
    val jsCode: String,
    val groupId: String,
    val tenantId: Long,
    val currentAppid: String,
)
