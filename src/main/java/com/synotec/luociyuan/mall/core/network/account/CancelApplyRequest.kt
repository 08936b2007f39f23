/*
 * Request body carrying an SMS code and an agreement's version and hash.
 */
package com.synotec.luociyuan.mall.core.network.account

data class CancelApplyRequest(
    val smsCode: String,
    val agreementVersion: String,
    val agreementHash: String
)
