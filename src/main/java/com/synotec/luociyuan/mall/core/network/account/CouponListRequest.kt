package com.synotec.luociyuan.mall.core.network.account

// ============================================================
// 优惠券 DTO
// ============================================================

data class CouponListRequest(
    val memberId: Long,
    val status: Int = 1,
    val pageNum: Int = 1,
    val pageSize: Int = 20,
)
