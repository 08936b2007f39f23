/*
 * Accepted copy texts by definition key, tagged with the server revision.
 */
package com.synotec.luociyuan.mall.core.copy

data class CopySnapshot(
    val revision: String,
    val texts: Map<String, String>,
)
