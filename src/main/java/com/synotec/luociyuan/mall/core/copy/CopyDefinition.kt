package com.synotec.luociyuan.mall.core.copy

/** Copy definition with its text, parameter names and limit. */
data class CopyDefinition(
    val text: String,
    val parameters: Set<String>,
    val limit: Int,
)
