/*
 * Turns product description HTML into display blocks. The text is first stripped of listed
 * dangerous elements, comments, event handler attributes and anchor tags. It is then split at each
 * img tag into Html blocks that have visible text and Image blocks whose source is an https URL
 * with a host. Images that fail that check are dropped.
 */
package com.synotec.luociyuan.mall.feature.commerce

import java.net.URI

/**
 * Matches an element from its opening tag to the nearest closing tag of the same name, removing
 * its content too; the backreference ties the close to the open.
 */
private val dangerousPairedElement = Regex(
    pattern = "(?is)<\\s*(script|style|iframe|object|embed|form|svg|math|video|audio)\\b[^>]*>.*?<\\s*/\\s*\\1\\s*>"
)

/**
 * Catches leftover opening or closing tags of these names, including input and meta, which have no
 * closing form.
 */
private val dangerousStandaloneElement = Regex(
    pattern = "(?is)<\\s*/?\\s*(script|style|iframe|object|embed|form|svg|math|video|audio|link|meta|base|input|button)\\b[^>]*>"
)

private val eventHandlerAttribute = Regex(
    pattern = "(?is)\\s+on[a-z][a-z0-9_-]*\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>]+)"
)

/**
 * Anchor tags are removed but the text between them stays.
 */
private val anchorOpenTag = Regex(pattern = "(?is)<\\s*a\\b[^>]*>")

private val anchorCloseTag = Regex(pattern = "(?is)<\\s*/\\s*a\\s*>")

private val htmlComment = Regex(pattern = "(?s)<!--.*?-->")

private val imageTag = Regex(pattern = "(?is)<\\s*img\\b[^>]*>")

private val imageSource = Regex(
    pattern = "(?is)\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))"
)

private val anyTag = Regex(pattern = "(?s)<[^>]*>")

fun parseProductDescription(html: String): List<ProductDescriptionBlock> {
    val sanitized = sanitizeProductDescriptionHtml(html)
    if (sanitized.isBlank()) return emptyList()
    val blocks = mutableListOf<ProductDescriptionBlock>()
    var cursor = 0
    // Text before each image becomes an Html block and the image an Image block, then cursor moves
    // past the tag. Example: <p>A</p><img src=...><p>B</p> gives Html, Image, Html.
    imageTag.findAll(sanitized).forEach { match ->
        addHtmlBlock(blocks, sanitized.substring(cursor, match.range.first))
        extractSafeImageUrl(match.value)?.let { url ->
            blocks += ProductDescriptionBlock.Image(url)
        }
        cursor = match.range.last + 1
    }
    addHtmlBlock(blocks, sanitized.substring(cursor))
    return blocks
}

fun sanitizeProductDescriptionHtml(html: String): String {
    // NUL characters become spaces before any pattern runs.
    var safe = html.replace('\u0000', ' ')
    var previous: String
    // Removal repeats until the text stops changing, so a tag rebuilt by an earlier removal is caught.
    do {
        previous = safe
        // Three passes per round remove pairs that an earlier removal brings together, before the
        // outer loop checks for change.
        repeat(3) {
            safe = dangerousPairedElement.replace(safe, "")
        }
        safe = htmlComment.replace(safe, "")
        safe = dangerousStandaloneElement.replace(safe, "")
        safe = eventHandlerAttribute.replace(safe, "")
        safe = anchorOpenTag.replace(safe, "")
        safe = anchorCloseTag.replace(safe, "")
    } while (safe != previous)
    return safe
}

private fun addHtmlBlock(
    target: MutableList<ProductDescriptionBlock>,
    fragment: String
) {
    // Tags become spaces so words on either side of a tag stay apart in this test text, which is
    // then discarded.
    val text = anyTag.replace(fragment, " ")
        .replace("&nbsp;", " ", ignoreCase = true)
        .replace(Regex("\\s+"), " ")
        .trim()
    // Fragments with no visible text, such as bare tags or `&nbsp;`, are skipped. Kept fragments
    // retain their markup.
    if (text.isNotEmpty()) target += ProductDescriptionBlock.Html(fragment.trim())
}

private fun extractSafeImageUrl(tag: String): String? {
    // Takes the first non-blank of the double-quoted, single-quoted or unquoted src group and
    // decodes the two ampersand escapes.
    val raw = imageSource.find(tag)
        ?.groupValues
        ?.drop(1)
        ?.firstOrNull { it.isNotBlank() }
        ?.trim()
        .orEmpty()
        .replace("&amp;", "&", ignoreCase = true)
        .replace("&#38;", "&", ignoreCase = true)
    // Protocol-relative sources are given https so they can pass the scheme check.
    val normalized = if (raw.startsWith("//")) "https:$raw" else raw
    val uri = runCatching { URI(normalized) }.getOrNull() ?: return null
    // A URI parse error gives null. Otherwise the URL is kept only with an https scheme and a
    // non-blank host, so http, data and relative sources are rejected.
    return normalized.takeIf { uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank() }
}
