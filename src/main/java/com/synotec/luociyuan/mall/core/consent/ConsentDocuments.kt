/*
 * The served document set plus an optional token for later consent records.
 */
package com.synotec.luociyuan.mall.core.consent

data class ConsentDocuments(
    val documents: List<ConsentDocument>,
    val consentToken: String? = null
)
