/*
 * Names the four required login document types, checks a served set against them, including a
 * SHA-256 of each document's content, and turns a valid set into an upload request.
 */
package com.synotec.luociyuan.mall.core.consent

import java.security.MessageDigest
import java.util.UUID

val loginDocumentTypes = listOf("user_agreement", "privacy_policy", "purchase_agreement", "refund_policy")

/**
 * Hashes the UTF-8 bytes; each byte prints as two lowercase hex digits, so -1 becomes "ff" and the
 * result has 64 characters.
 */
fun sha256(content: String): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(content.toByteArray())
    return bytes.joinToString("") { "%02x".format(it) }
}

// Exactly the four login documents, each non-empty, of a known type and with a matching lowercase hex SHA-256.
fun validLoginDocuments(documents: List<ConsentDocument>): Boolean = documents.size == 4 &&
    documents.map { it.documentType }.toSet() == loginDocumentTypes.toSet() &&
    documents.all {
        // Recomputing the hash ties it to the content, so edited content with an old hash fails.
        it.title.isNotBlank() &&
            it.content.isNotBlank() &&
            it.contentType in setOf("text/plain", "text/html") &&
            it.contentHash.matches(Regex("[a-f0-9]{64}")) &&
            sha256(it.content) == it.contentHash
    }

fun loginConsentRequest(
    documents: List<ConsentDocument>,
    appVersion: String,
    osInfo: String,
    now: Long,
    requestId: String = UUID.randomUUID().toString()
): ConsentRequest {
    // Throws IllegalArgumentException for an invalid set or a non-positive time; every entry gets
    // the same timestamp.
    require(validLoginDocuments(documents))
    require(now > 0)
    return ConsentRequest(
        requestId = requestId,
        appVersion = appVersion,
        osInfo = osInfo,
        documents = documents.map {
            ConsentEventDocument(
                documentType = it.documentType,
                documentVersion = it.documentVersion,
                contentHash = it.contentHash,
                clientOccurredAtMs = now
            )
        }
    )
}
