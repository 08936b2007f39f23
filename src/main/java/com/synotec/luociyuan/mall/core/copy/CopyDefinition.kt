package com.synotec.luociyuan.mall.core.copy

/** Copy definition with its text, parameter names and limit. */
data class CopyDefinition(
    val source: String,
    val variables: Set<String>,
    val maxLength: Int,
)
