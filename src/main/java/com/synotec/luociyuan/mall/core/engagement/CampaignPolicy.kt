/*
 * Validates short text and URLs: text must be non-blank, bounded and free of lone surrogates,
 * control and line-separator characters, while URLs must be https links to one fixed shop domain
 * or its subdomains, with limits of 512 characters for plain links and 8192 for navigation.
 */
package com.synotec.luociyuan.mall.core.engagement

import java.net.URI
import java.util.Locale

object CampaignPolicy {
    fun validText(value: String?, maximum: Int): Boolean =
        !value.isNullOrBlank() &&
            value.length <= maximum &&
            value.codePoints().noneMatch { it in 0xD800..0xDFFF } &&
            value.none { it.isISOControl() || it == '\u2028' || it == '\u2029' }

    fun isAllowedUrl(value: String?): Boolean = validateUrl(value, 512)

    fun isAllowedNavigationUrl(value: String?): Boolean = validateUrl(value, 8192)

    private fun validateUrl(value: String?, maximumLength: Int): Boolean {
        val source = value ?: return false
        if (
            source.isEmpty() ||
            source.length > maximumLength ||
            source.codePoints().anyMatch { it in 0xD800..0xDFFF } ||
            source.any { it == '\\' || it.isWhitespace() || Character.isSpaceChar(it) || it.isISOControl() }
        ) return false
        // A URI that fails to parse yields false instead of throwing.
        return runCatching {
            val uri = URI(source)
            val host = uri.host?.lowercase(Locale.ROOT) ?: return@runCatching false
            // The authority must equal the host, optionally followed by :443, so a port of 8443 or
            // any user info fails.
            uri.scheme.equals("https", ignoreCase = true) &&
                uri.rawUserInfo == null &&
                (uri.port == -1 || uri.port == 443) &&
                uri.rawAuthority.lowercase(Locale.ROOT) in setOf(host, "$host:443") &&
                uri.rawAuthority.all { it.code in 33..126 } &&
                host.length <= 253 &&
                host.split('.').all { label ->
                    label.length in 1..63 && label.matches(Regex("[a-z0-9](?:[a-z0-9-]*[a-z0-9])?"))
                } &&
                (host == "shop.example" || host.endsWith(".shop.example"))
        }.getOrDefault(false)
    }
}
