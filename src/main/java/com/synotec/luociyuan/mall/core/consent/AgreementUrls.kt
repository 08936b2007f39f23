/*
 * Holds the addresses of the agreement pages as compile-time constants, so screens that open a
 * document share one definition.
 */
package com.synotec.luociyuan.mall.core.consent

object AgreementUrls {
    const val USER_AGREEMENT = "https://mall.example/agreement/user_agreement"
    const val PRIVACY_POLICY = "https://mall.example/agreement/privacy_policy"
    const val PURCHASE_AGREEMENT = "https://mall.example/agreement/purchase_agreement"
    const val REFUND_POLICY = "https://mall.example/agreement/refund_policy"
    const val ACCOUNT_DELETION_AGREEMENT = ""
}
