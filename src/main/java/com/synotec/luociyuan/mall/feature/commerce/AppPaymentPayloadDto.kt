/*
 * Carries app payment request fields, decoded by Moshi; isUsable requires each field except
 * packageValue to be non-blank.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.squareup.moshi.Json

data class AppPaymentPayloadDto(
    val appId: String = "",
    val partnerId: String = "",
    val prepayId: String = "",
    @Json(name = "package") val packageValue: String = "Sign=WXPay",
    val nonceStr: String = "",
    val timeStamp: String = "",
    val sign: String = "",
) {
    /**
     * packageValue is not checked, so only the other six fields decide the result.
     */
    fun isUsable(): Boolean =
        appId.isNotBlank() &&
            partnerId.isNotBlank() &&
            prepayId.isNotBlank() &&
            nonceStr.isNotBlank() &&
            timeStamp.isNotBlank() &&
            sign.isNotBlank()
}
