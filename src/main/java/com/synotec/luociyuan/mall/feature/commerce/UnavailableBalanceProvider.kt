/*
 * Gives no balance: currentBalance always returns null.
 */
package com.synotec.luociyuan.mall.feature.commerce

object UnavailableBalanceProvider : BalanceProvider {
    override suspend fun currentBalance(): Long? = null
}
