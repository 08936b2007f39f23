/*
 * Body for the deprecated login call, whose openid and sessionKey match the fields
 * MiniProgramOpenIdDto returns.
 */
package com.synotec.luociyuan.mall.core.network.common

data class MiniProgramLoginRequest(
    val encryptedData: String,
    val iv: String,
    val sessionKey: String,
    val openid: String,
)
