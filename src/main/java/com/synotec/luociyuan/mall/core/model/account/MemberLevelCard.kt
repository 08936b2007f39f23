/*
 * Holds a level card's display data, and every field is required and non-null.
 */
package com.synotec.luociyuan.mall.core.model.account

data class MemberLevelCard(
    val id: Long,
    val name: String,
    val coverUrl: String,
    val fontColor: String,
    val isCustom: Boolean
)
