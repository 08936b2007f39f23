/*
 * One document's type, version and hash as sent in a consent record.
 */
package com.synotec.luociyuan.mall.core.consent

data class ConsentEventDocument(
    val documentType: String,
    val documentVersion: String,
    val contentHash: String,
    val action: Int = 1,
    val clientOccurredAtMs: Long
)
