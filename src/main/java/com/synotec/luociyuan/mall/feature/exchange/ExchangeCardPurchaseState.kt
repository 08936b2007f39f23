/*
 * Holds one snapshot of the exchange card purchase screen: the product, the chosen quantity
 * (starting at 1), the agreement flag, the balance with its own loading and error, and the submit
 * progress.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeCardPurchaseState(
    val loading: Boolean = true,
    val product: ExchangeCardProductDto? = null,
    val quantity: Int = 1,
    val agreed: Boolean = false,
    val balance: Long? = null,
    val balanceLoading: Boolean = false,
    val balanceError: String? = null,
    val submitting: Boolean = false,
    /** 成功提示文案。 */
    val message: String? = null,
    /** 异常文案。 */
    val error: String? = null,
)
