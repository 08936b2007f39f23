/*
 * Declares a suspending source for the current balance, which may be null.
 */
package com.synotec.luociyuan.mall.feature.commerce

interface BalanceProvider {

    suspend fun currentBalance(): Long?
}
