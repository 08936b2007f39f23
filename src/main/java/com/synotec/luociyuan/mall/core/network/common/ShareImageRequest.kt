/*
 * Body for shareImage, naming the group, tenant and appid, and the reply payload is a String.
 */
package com.synotec.luociyuan.mall.core.network.common

data class ShareImageRequest(
    val currentGroupId: String,
    val currentTenantId: Long,
    val currentAppid: String,
)
