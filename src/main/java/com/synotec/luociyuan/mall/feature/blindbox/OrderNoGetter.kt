/*
 * Maps a draw order to its order number, as one shared function object.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal object OrderNoGetter : (BlindBoxDrawOrderDto) -> String {
    override fun invoke(dto: BlindBoxDrawOrderDto): String = dto.orderNo
}
