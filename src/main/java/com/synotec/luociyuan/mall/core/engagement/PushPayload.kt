/*
 * Validates a decoded push message before use: isValid checks the format version, the identifier
 * shapes and which route each business type may use, and belongsTo also requires a match to a
 * given binding id and version. Every field has a default, so incomplete data still constructs but
 * fails validation.
 */
package com.synotec.luociyuan.mall.core.engagement

data class PushPayload(
    val version: Int = 0,
    val messageId: String = "",
    val businessType: String = "",
    val businessId: String = "",
    val route: String = "",
    val bindingId: String = "",
    val bindingVersion: Long = 0L,
    val title: String? = null,
    val body: String? = null,
    val targetUrl: String? = null
) {
    val isValid: Boolean
        get() {
            if (version != 1 ||
                !messageId.matches(Regex("[A-Za-z0-9_-]{1,128}")) ||
                !bindingId.matches(Regex("[A-Za-z0-9_-]{1,128}")) ||
                !businessId.matches(Regex("[A-Za-z0-9_-]{1,128}")) ||
                bindingVersion <= 0L
            ) {
                return false
            }
            // Unknown business types are rejected; campaign also needs title and body accepted by
            // CampaignPolicy, then either route home with no target URL or campaign_web with a URL
            // CampaignPolicy allows.
            return when (businessType) {
                "exchange_request" -> route == "exchange_requests"
                "exchange_result" -> route == "exchange_requests"
                "package_shipped" -> route == "package_order" && businessId.matches(Regex("[A-Za-z0-9_-]{1,128}"))
                "refund_credited" -> route == "balance"
                "campaign" -> {
                    if (!CampaignPolicy.validText(title, 40) ||
                        !CampaignPolicy.validText(body, 200)
                    ) {
                        return false
                    }
                    when (route) {
                        "home" -> targetUrl.isNullOrEmpty()
                        "campaign_web" -> CampaignPolicy.isAllowedUrl(targetUrl)
                        else -> false
                    }
                }

                else -> false
            }
        }

    fun belongsTo(id: String, version: Long): Boolean {
        // The binding version must be equal, not merely newer.
        return isValid && bindingId == id && bindingVersion == version
    }
}
