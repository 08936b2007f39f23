/*
 * Request body that holds only the lottery id, shared by detail, prizes, drawCount and draw.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryIdRequest(val id: Long)
