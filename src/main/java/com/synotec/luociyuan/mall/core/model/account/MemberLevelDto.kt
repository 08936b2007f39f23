/*
 * Carries one member level, where isCustom is an Int defaulting to 1, unlike the Boolean in
 * MemberLevelCard.
 */
package com.synotec.luociyuan.mall.core.model.account

data class MemberLevelDto(
    val id: Long = 0,
    val name: String? = null,
    val levelName: String? = null,
    val cover: String? = null,
    val fontColor: String? = null,
    val isCustom: Int = 1
)
