/*
 * Response model holding a single verifyToken string, empty by default.
 */
package com.synotec.luociyuan.mall.core.network.account

data class VerifyOldPhoneDto(
    /** 旧手机号校验通过后返回的令牌 */
    val verifyToken: String = "",
)
