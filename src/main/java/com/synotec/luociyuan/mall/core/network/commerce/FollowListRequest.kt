/*
 * Request body for the favorite list, with mode set to 1 by default.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class FollowListRequest(
    val mode: Int = 1,
)
