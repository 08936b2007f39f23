/*
 * Carries installation credentials; operation id and binding version may be null.
 */
package com.synotec.luociyuan.mall.core.engagement

data class DeviceRevokeRequest(
    val installationId: String,
    val installationSecret: String,
    val operationId: String? = null,
    val bindingVersion: Long? = null,
)
