/*
 * Holds one blind-box category returned by the category tree endpoint.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxCategoryDto(
    val id: Long = 0L,
    val title: String = "",
    val cover: String? = null,
    val sort: Int = 0,
)
