/*
 * Validates server-supplied copy against local definitions and renders it. accept checks the
 * response envelope, then keeps only entries that pass validTemplate, or re-filters the previous
 * snapshot when nothing changed. render prefers such an override over the built-in source.
 * validTemplate relies on hasEncodingCorruption and legacyByte to reject mis-decoded text.
 */
package com.synotec.luociyuan.mall.core.copy

object CopyPolicy {
    private const val WINDOWS_1252_C1 =
        "\u20AC\u0081\u201A\u0192\u201E\u2026\u2020\u2021\u02C6\u2030\u0160\u2039\u0152\u008D\u017D\u008F" +
            "\u0090\u2018\u2019\u201C\u201D\u2022\u2013\u2014\u02DC\u2122\u0161\u203A\u0153\u009D\u017E\u0178"
    private val token = Regex("""\{([A-Za-z0-9_]+)\}""")

    /**
     * Characters up to U+00FF are their own byte, table characters give 0x80 plus their index, and
     * anything else gives -1, which fails every later range check.
     */
    private fun Char.legacyByte(): Int = when (this) {
        in '\u0000'..'ÿ' -> code
        else -> WINDOWS_1252_C1.indexOf(this).let {
            if (it >= 0) it + 0x80 else -1
        }
    }

    // Detects UTF-8 encoded CJK/fullwidth text that was decoded as Latin-1 or Windows-1252.
    private fun hasEncodingCorruption(text: String): Boolean {
        if ('\uFFFD' in text) return true
        // Example: 中 (UTF-8 E4 B8 AD) misread as Latin-1 starts with ä; the rebuilt scalar
        // 0x4000|0xE00|0x2D = 0x4E2D lies in 0x3400–0x9FFF, so it is flagged. Texts shorter than
        // three characters skip the loop.
        for (index in 0 until text.length - 2) {
            if (text[index] !in '\u00E0'..'\u00EF') continue
            val second = text[index + 1].legacyByte()
            val third = text[index + 2].legacyByte()
            if (second !in 0x80..0xBF || third !in 0x80..0xBF) continue
            val scalar = ((text[index].code and 0x0F) shl 12) or
                ((second and 0x3F) shl 6) or
                (third and 0x3F)
            if (
                scalar >= 0x0800 &&
                scalar !in 0xD800..0xDFFF &&
                (
                    scalar in 0x3000..0x30FF ||
                        scalar in 0x3400..0x9FFF ||
                        scalar in 0xAC00..0xD7A3 ||
                        scalar in 0xFF00..0xFFEF
                    )
            ) return true
        }
        return false
    }

    fun validTemplate(text: String, definition: CopyDefinition): Boolean {
        if (
            text.isBlank() ||
            text.codePointCount(0, text.length) > definition.maxLength ||
            hasEncodingCorruption(text)
        ) return false
        // Every {name} token must be a declared variable. Braces left after removing tokens, as in
        // {a-b} or a lone {, reject the text. Length counts code points.
        val tokens = token.findAll(text).map { it.groupValues[1] }.toSet()
        if (!definition.variables.containsAll(tokens)) return false
        return !text.replace(token, "").contains(Regex("[{}]"))
    }

    fun accept(
        response: CopyResponse,
        previous: CopySnapshot?,
        definitions: Map<String, CopyDefinition>,
    ): CopySnapshot {
        require(response.schemaVersion == 1)
        require(response.platform == "android")
        require(response.locale == "zh-CN")
        require(response.revision.isNotBlank() && response.revision.length <= 160)

        // An unchanged revision keeps the previous texts but checks them again, dropping keys that
        // are no longer defined or no longer valid.
        if (response.notModified) {
            require(!response.fullSnapshot && response.texts.isEmpty())
            require(previous != null && previous.revision == response.revision)
            return previous.copy(
                texts = previous.texts.filter { (key, value) ->
                    definitions[key]?.let { validTemplate(value, it) } == true
                },
            )
        }

        // A full snapshot replaces the previous one entirely, and unknown keys, non-string values
        // and invalid templates are dropped silently. Failed requires throw
        // IllegalArgumentException.
        require(response.fullSnapshot && response.texts.size <= 5000)
        val accepted = response.texts.mapNotNull { (key, value) ->
            val definition = definitions[key] ?: return@mapNotNull null
            val text = value as? String ?: return@mapNotNull null
            if (validTemplate(text, definition)) key to text else null
        }.toMap()
        return CopySnapshot(response.revision, accepted)
    }

    fun render(
        definition: CopyDefinition,
        override: String?,
        parameters: Map<String, String>,
    ): String {
        val template = override?.takeIf { validTemplate(it, definition) } ?: definition.source
        // If any token lacks a parameter, the raw source is returned with nothing substituted,
        // even when the override was valid. Example: 共{n}件 with n=3 gives 共3件.
        return if (token.findAll(template).all { parameters.containsKey(it.groupValues[1]) }) {
            template.replace(token) { parameters.getValue(it.groupValues[1]) }
        } else {
            definition.source
        }
    }

    /**
     * Clamps the server poll interval: 30 becomes 60, and 900 becomes 300.
     */
    fun intervalSeconds(serverValue: Long): Long =
        serverValue.coerceIn(
            60L,
            300L,
        )
}
