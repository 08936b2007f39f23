/*
 * Request body carrying only the SMS code for the old phone.
 */
package com.synotec.luociyuan.mall.core.network.account

data class VerifyOldPhoneRequest(
    val smsCode: String,
)
