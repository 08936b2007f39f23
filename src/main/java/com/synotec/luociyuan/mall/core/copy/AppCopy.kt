/*
 * Holds replaceable text overrides in Compose state and resolves a key from a catalog fallback,
 * any override and named parameters.
 */
package com.synotec.luociyuan.mall.core.copy

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object AppCopy {
    private var texts by mutableStateOf<Map<String, String>>(emptyMap())

    fun replace(values: Map<String, String>) {
        texts = values
    }

    fun text(key: String, vararg parameters: Pair<String, String>): String {
        // Throws if the key is missing from the catalog, even when an override exists.
        val fallback = CopyCatalog.entries.getValue(key)
        return CopyPolicy.render(fallback, texts[key], parameters.toMap())
    }
}
