/*
 * Holds one flat area record, where parentId links it to its parent area.
 */
package com.synotec.luociyuan.mall.core.model.common

data class AreaDto(
    val id: Long = 0L,
    val parentId: Long = 0L,
    val name: String = "",
    val level: Int? = null,
    val code: String? = null,
)
