/*
 * Data class holding one Long id; it has no other fields.
 */
package com.synotec.luociyuan.mall.core.network.account

data class MemberLevelDetailRequest(
    val id: Long,
)
