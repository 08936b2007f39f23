/*
 * Pairs a string metadata key with its value under a numeric id.
 */
package com.synotec.luociyuan.mall.core.model.common

data class MetaDto(
    val id: Long = 0,
    val metaKey: String = "",
    val metaValue: String = "",
)
