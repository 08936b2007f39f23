/*
 * Treats a nullable order as paid when its raw status equals one of six listed StandardOrderStatus
 * api values.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus

fun StandardOrderDto?.isGroupBuyPaid(): Boolean = when (this?.status) {
    // A null order or null status falls to else and reads as unpaid, while refund states count as
    // paid.
    StandardOrderStatus.TRANSITING.apiValue,
    StandardOrderStatus.WAIT_RECEIVE.apiValue,
    StandardOrderStatus.FINISHED.apiValue,
    StandardOrderStatus.REFUNDED.apiValue,
    StandardOrderStatus.REFUND_FAILED.apiValue,
    StandardOrderStatus.REFUNDING.apiValue,
    -> true
    else -> false
}
