/*
 * Data class wrapping a single Long id; equality uses it alone.
 */
package com.synotec.luociyuan.mall.core.network.account

data class MemberDetailRequest(
    val id: Long,
)
