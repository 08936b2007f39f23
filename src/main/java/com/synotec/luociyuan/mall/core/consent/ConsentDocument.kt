/*
 * One agreement document as served, with its content and claimed SHA-256.
 */
package com.synotec.luociyuan.mall.core.consent

data class ConsentDocument(
    val documentType: String,
    val documentVersion: String,
    val title: String,
    val content: String,
    val contentHash: String,
    val contentType: String
)
