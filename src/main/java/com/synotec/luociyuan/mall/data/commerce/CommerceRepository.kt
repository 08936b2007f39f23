/*
 * Wraps the commerce API for search, favorites, cart, checkout, orders and payment, turning
 * responses into data or typed outcomes. Most calls first check the session through the injected
 * lambdas and throw a CommerceCapabilityException carrying a login block when it is missing;
 * onUnauthorized is handed to requireData or requireSuccess on each response. Checkout builds a
 * CheckoutSnapshot either from checked cart items or from an existing order, then the submit
 * methods call orderPrepay and map the result into a CheckoutSubmission. External payments go
 * through PaymentLauncher, after which the order status is polled to confirm payment.
 */
package com.synotec.luociyuan.mall.data.commerce

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutLine
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderPrepayDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.core.model.commerce.lineAmount
import com.synotec.luociyuan.mall.core.model.commerce.isChecked
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.network.commerce.CartAddRequest
import com.synotec.luociyuan.mall.core.network.commerce.CartCheckedRequest
import com.synotec.luociyuan.mall.core.network.commerce.CartQuantityRequest
import com.synotec.luociyuan.mall.core.network.commerce.CartRemoveRequest
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.network.commerce.CommerceProductListRequest
import com.synotec.luociyuan.mall.core.network.commerce.CouponGoodsRequest
import com.synotec.luociyuan.mall.core.network.commerce.EmptyBody
import com.synotec.luociyuan.mall.core.network.commerce.FollowListRequest
import com.synotec.luociyuan.mall.core.network.commerce.FollowMutationRequest
import com.synotec.luociyuan.mall.core.network.commerce.ProductDetailRequest
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderContinuePayRequest
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderCouponRequest
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderGoodsRequest
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderListRequest
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderPrepayRequest
import com.synotec.luociyuan.mall.feature.commerce.CommerceCapabilityBlocked
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.checkoutPayableAmount
import com.synotec.luociyuan.mall.feature.commerce.resolvedPayAmount
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.feature.orders.AggregateOrderDto
import com.synotec.luociyuan.mall.feature.orders.AggregateOrderListRequest
import kotlinx.coroutines.delay
import retrofit2.HttpException

/**
 * Copies a cart row into a checkout line; spec values are joined with commas, e.g. [Red, XL] gives
 * "Red,XL", and cover is null when the item has no images.
 */
private fun CartItemDto.toCheckoutLine(): CheckoutLine =
    CheckoutLine(
        cartId = cartId,
        spuId = spuId,
        skuId = skuId,
        title = spuTitle,
        skuTitle = specs.joinToString(","),
        cover = spuImages.firstOrNull(),
        quantity = cartNum,
        unitAmount = actualAmount
    )

private const val PAYMENT_STATUS_POLL_MILLIS = 1_000L
private const val PAYMENT_STATUS_MAX_ATTEMPTS = 10

/**
 * Rejects a blank order number with an ApiException of status 502; non-blank values pass through
 * unchanged. Applied to every order number taken from a prepay response before it goes into a
 * CheckoutSubmission.
 */
private fun String.requireOrderNo(): String {
    return takeIf { it.isNotBlank() } ?: throw ApiException(502, AppCopy.text("copy.commerce.shared.feedback.002"))
}

/**
 * App payment may be requested when the payable amount is known and zero or less, or when both the
 * backend flag and the launcher are set. Example: amount 0 with both flags false gives true;
 * amount 1200 or null needs both flags true.
 */
fun canRequestStandardOrderAppPay(
    payableAmount: Long?,
    androidAppPayBackendEnabled: Boolean,
    launcherConfigured: Boolean
): Boolean = (payableAmount != null && payableAmount <= 0L) || (androidAppPayBackendEnabled && launcherConfigured)

/**
 * Read through a getter, so AppCopy.text is called again on each access.
 */
val STANDARD_ORDER_NATIVE_PAY_UNAVAILABLE: String
    get() = AppCopy.text("copy.commerce.shared.feedback.001")

/**
 * Session state comes from the three lambdas, which are invoked on each call rather than cached;
 * androidAppPayBackendEnabled is fixed for the repository's lifetime and gates external payment
 * together with the launcher.
 */
class CommerceRepository(
    private val api: CommerceApi,
    private val onUnauthorized: () -> Unit,
    private val isAuthenticated: () -> Boolean,
    private val memberIdProvider: () -> Long?,
    private val paymentLauncher: PaymentLauncher,
    private val androidAppPayBackendEnabled: Boolean,
) {
    suspend fun searchProducts(
        keyword: String,
        page: Int = 1,
        pageSize: Int = 20,
    ): PageData<CommerceProductDto> {
        // Search analytics fire only for the first page, so loading later pages records no further
        // search event; only the trimmed keyword length is sent, not the text.
        if (page == 1) {
            AppAnalytics.track(
                "search",
                mapOf(
                    "screen" to "product_search",
                    "keyword_length" to keyword.trim().length,
                )
            )
        }
        return api.productList(
            CommerceProductListRequest(
                title = keyword.trim().ifEmpty { null },
                orderBy = "normal",
                pageNum = page,
                pageSize = pageSize,
            )
        ).requireData(onUnauthorized)
    }

    suspend fun productDetail(productId: Long): CommerceProductDto =
        api.productDetail(ProductDetailRequest(productId)).requireData(onUnauthorized)

    suspend fun favorites(): List<CommerceProductDto> {
        // Throws CommerceCapabilityException with the login block before any request when there is
        // no session.
        requireAuthenticated()
        return api.favoriteList(FollowListRequest()).requireData(onUnauthorized)
    }

    suspend fun toggleFavorite(productId: Long) {
        requireAuthenticated()
        api.toggleFavorite(FollowMutationRequest(spuId = productId)).requireSuccess(onUnauthorized)
    }

    suspend fun addToCart(productId: Long, skuId: Long, quantity: Int) {
        requireAuthenticated()
        // A quantity of zero or below is rejected with IllegalArgumentException before any request
        // is made.
        require(quantity > 0) { AppCopy.text("copy.commerce.cart.text.010") }
        api.cartAdd(CartAddRequest(productId, skuId, quantity)).requireSuccess(onUnauthorized)
    }

    suspend fun cart(): List<CartItemDto> {
        requireAuthenticated()
        return api.cartList(EmptyBody()).requireData(onUnauthorized)
    }

    suspend fun setCartChecked(cartId: Long, checked: Boolean) {
        requireAuthenticated()
        api.cartSetChecked(CartCheckedRequest(cartId, if (checked) 1 else 0)).requireSuccess(onUnauthorized)
    }

    // Sends one request per item, one after another; if one throws, earlier items stay changed and
    // later ones are never sent.
    suspend fun setAllCartChecked(items: List<CartItemDto>, checked: Boolean) {
        items.forEach { setCartChecked(it.cartId, checked) }
    }

    suspend fun setCartQuantity(cartId: Long, quantity: Int) {
        requireAuthenticated()
        require(quantity > 0) { AppCopy.text("copy.commerce.cart.text.006") }
        api.cartSetQuantity(CartQuantityRequest(cartId, quantity)).requireSuccess(onUnauthorized)
    }

    suspend fun removeCartItem(cartId: Long) {
        requireAuthenticated()
        api.cartRemove(CartRemoveRequest(cartId)).requireSuccess(onUnauthorized)
    }

    // Without an order number, builds a snapshot from checked cart items; with one, rebuilds it
    // from that order. Both paths need a positive member id and fetch the member balance fresh.
    suspend fun checkout(orderNo: String? = null): CheckoutSnapshot {
        requireAuthenticated()
        val memberId = requireMemberId()

        if (orderNo.isNullOrBlank()) {
            // The cart is fetched again and only checked rows are kept; coupons are requested only
            // when at least one row remains, and originAmount and serverPayAmount both start at
            // the summed line amounts.
            val items = cart().filter { it.isChecked() }
            val lines = items.map { it.toCheckoutLine() }
            // Sums lineAmount over all lines, e.g. lines with lineAmount 1500 and 1600 give 3100;
            // an empty selection gives 0.
            val productAmount = lines.fold(0L) { total, line -> total + line.lineAmount }
            return CheckoutSnapshot(
                lines = lines,
                originAmount = productAmount,
                serverPayAmount = productAmount,
                coupons = if (items.isEmpty()) emptyList() else availableCoupons(memberId, items),
                balance = memberBalance(),
            )
        }

        val order = orderDetail(orderNo)
        // Order children have no cart row, so cartId is 0; missing spu or sku ids become 0 and a
        // quantity below 1 is raised to 1.
        val lines = order.children.map { child ->
            CheckoutLine(
                cartId = 0,
                spuId = child.spuId ?: 0,
                skuId = child.skuId ?: 0,
                title = child.spuTitle,
                skuTitle = child.skuTitle,
                cover = child.images.firstOrNull(),
                quantity = child.num.coerceAtLeast(1),
                unitAmount = child.amount,
            )
        }

        // No coupon list is passed for an existing order; the discount comes only from the
        // server's couponAmount.
        return CheckoutSnapshot(
            orderNo = order.orderNo,
            lines = lines,
            originAmount = order.originAmount.takeIf { it > 0 } ?: order.amount,
            serverCouponAmount = order.couponAmount,
            serverPayAmount = order.amount,
            balance = memberBalance(),
        )
    }

    suspend fun refreshCoupons(items: List<CartItemDto>): List<CommerceCouponDto> {
        requireAuthenticated()
        return availableCoupons(requireMemberId(), items)
    }

    // Returns an empty list without a request for snapshots tied to an existing order or with no
    // lines, in line with checkout, which loads no coupons in those cases.
    suspend fun refreshCheckoutCoupons(snapshot: CheckoutSnapshot): List<CommerceCouponDto> {
        requireAuthenticated()
        if (!snapshot.orderNo.isNullOrBlank() || snapshot.lines.isEmpty()) return emptyList()
        return availableCheckoutCoupons(requireMemberId(), snapshot)
    }

    suspend fun submitBalanceOrder(
        snapshot: CheckoutSnapshot,
        selectedCoupon: CommerceCouponDto?,
    ): CheckoutSubmission {
        requireAuthenticated()
        // Balance payment is not offered for an existing order: the result is Blocked with that
        // order number and no request is sent.
        if (!snapshot.orderNo.isNullOrBlank()) {
            return CheckoutSubmission.Blocked(balancePaymentBlocked(), snapshot.orderNo)
        }

        val memberId = requireMemberId()
        // Each line is sent with the cart id and unit amount held on the snapshot.
        val goodsList = snapshot.lines.map {
            StandardOrderGoodsRequest(
                cartId = it.cartId,
                spuId = it.spuId,
                skuId = it.skuId,
                num = it.quantity,
                amount = it.unitAmount,
            )
        }
        // payment_start is recorded before prepay, so it is logged even if the prepay request
        // throws.
        AppAnalytics.track(
            "payment_start",
            mapOf(
                "business_type" to "product",
                "pay_method" to "balance",
            )
        )
        // payType 2 is sent on this balance path; the external path sends 1.
        val prepay = api.orderPrepay(
            StandardOrderPrepayRequest(
                memberId = memberId,
                payType = 2,
                goodsList = goodsList,
                couponInstanceId = selectedCoupon?.couponInstanceId,
            )
        ).requireData(onUnauthorized)
        AppAnalytics.track(
            event = "order_submit",
            values = mapOf("business_type" to "product"),
        )

        // Only an explicit needPay of false counts as paid; any other value means an order was
        // created but not settled, reported as Blocked with its number.
        return if (prepay.needPay == false) {
            CheckoutSubmission.Completed(
                orderNo = prepay.orderNo.requireOrderNo(),
                paidAmount = prepay.resolvedPayAmount,
            )
        } else {
            CheckoutSubmission.Blocked(balancePaymentBlocked(), prepay.orderNo.requireOrderNo())
        }
    }

    suspend fun submitExternalOrder(
        snapshot: CheckoutSnapshot,
        selectedCoupon: CommerceCouponDto?,
        channel: PaymentChannel = PaymentChannel.WECHAT,
    ): CheckoutSubmission {
        requireAuthenticated()
        // Snapshots tied to an existing order must go through continueExistingOrder; passing one
        // here throws IllegalStateException.
        check(snapshot.orderNo.isNullOrBlank()) { AppCopy.text("copy.commerce.shared.text.001") }
        // The gate runs before the member id check and before any request, so a blocked channel
        // creates no order. Example: if checkoutPayableAmount returns 0 after a coupon, the gate
        // passes even with app pay disabled.
        if (
            !canRequestStandardOrderAppPay(
                payableAmount = checkoutPayableAmount(snapshot, selectedCoupon),
                androidAppPayBackendEnabled = androidAppPayBackendEnabled,
                launcherConfigured = paymentLauncher.isConfigured,
            )
        ) {
            return CheckoutSubmission.Blocked(
                nativePaymentBlocked(channel, STANDARD_ORDER_NATIVE_PAY_UNAVAILABLE),
            )
        }
        val memberId = requireMemberId()
        val prepay = api.orderPrepay(
            StandardOrderPrepayRequest(
                memberId = memberId,
                payType = 1,
                goodsList = snapshot.lines.map {
                    StandardOrderGoodsRequest(
                        cartId = it.cartId,
                        spuId = it.spuId,
                        skuId = it.skuId,
                        num = it.quantity,
                        amount = it.unitAmount,
                    )
                },
                couponInstanceId = selectedCoupon?.couponInstanceId,
                platform = channel.wireValue,
            )
        ).requireData(onUnauthorized)
        AppAnalytics.track(
            event = "order_submit",
            values = mapOf("business_type" to "product"),
        )

        return launchExternalPayment(prepay)
    }

    suspend fun continueExistingOrder(orderNo: String): CheckoutSubmission {
        requireAuthenticated()
        // With no amount known, only the backend flag and the launcher decide; when blocked, the
        // given order number is kept on the Blocked result.
        if (!canRequestStandardOrderAppPay(payableAmount = null, androidAppPayBackendEnabled = androidAppPayBackendEnabled, launcherConfigured = paymentLauncher.isConfigured)) {
            return CheckoutSubmission.Blocked(nativePaymentBlocked(null, STANDARD_ORDER_NATIVE_PAY_UNAVAILABLE), orderNo)
        }
        val prepay = api.orderContinuePay(
            StandardOrderContinuePayRequest(orderNo)
        ).requireData(onUnauthorized)
        return launchExternalPayment(prepay, fallbackOrderNo = orderNo)
    }

    suspend fun orders(
        status: StandardOrderStatus = StandardOrderStatus.ALL,
        page: Int = 1,
        pageSize: Int = 20,
        source: Int? = null,
        statusList: List<Int>? = null,
    ): PageData<StandardOrderDto> {
        requireAuthenticated()
        return api.orderList(
            StandardOrderListRequest(
                pageNum = page,
                pageSize = pageSize,
                memberId = requireMemberId(),
                status = status.apiValue,
                statusList = statusList,
                source = source,
            )
        ).requireData(onUnauthorized)
    }

    suspend fun orderDetail(orderNo: String): StandardOrderDto {
        requireAuthenticated()
        // Looks the order up by number alone through the list endpoint and takes the first match;
        // an empty list becomes ApiException 404.
        return api.orderList(StandardOrderListRequest(orderNo = orderNo))
            .requireData(onUnauthorized)
            .list
            .firstOrNull()
            ?: throw ApiException(404, AppCopy.text("copy.commerce.orders.feedback.006"))
    }

    suspend fun aggregateOrders(status: Int?, page: Int, pageSize: Int = 20): PageData<AggregateOrderDto> {
        requireAuthenticated()
        return api.aggregateOrderList(
            AggregateOrderListRequest(
                page = page,
                pageSize = pageSize,
                memberId = requireMemberId(),
                status = status,
            )
        ).requireData(onUnauthorized)
    }

    // A 404, whether raised as ApiException or as Retrofit's HttpException, is treated as having
    // no coupons and yields an empty list; any other error propagates.
    private suspend fun availableCoupons(
        memberId: Long,
        items: List<CartItemDto>,
    ): List<CommerceCouponDto> =
        try {
            api.availableOrderCoupons(
                StandardOrderCouponRequest(
                    memberId = memberId,
                    goodsList = items.map { CouponGoodsRequest(skuId = it.skuId, num = it.cartNum) },
                )
            ).requireData(onUnauthorized)
        } catch (error: ApiException) {
            if (error.status != 404) throw error
            emptyList()
        } catch (error: HttpException) {
            if (error.code() != 404) throw error
            emptyList()
        }

    private suspend fun availableCheckoutCoupons(
        memberId: Long,
        snapshot: CheckoutSnapshot,
    ): List<CommerceCouponDto> =
        try {
            api.availableOrderCoupons(
                StandardOrderCouponRequest(
                    memberId = memberId,
                    goodsList = snapshot.lines.map { CouponGoodsRequest(skuId = it.skuId, num = it.quantity) },
                )
            ).requireData(onUnauthorized)
        } catch (error: ApiException) {
            if (error.status != 404) throw error
            emptyList()
        } catch (error: HttpException) {
            if (error.code() != 404) throw error
            emptyList()
        }

    private suspend fun memberBalance(): Long =
        api.memberBalance(EmptyBody()).requireData(onUnauthorized).balance

    private fun requireAuthenticated() {
        if (!isAuthenticated()) throw CommerceCapabilityException(authBlocked())
    }

    // A missing or non-positive id, e.g. 0, throws the same login block as a missing session.
    private fun requireMemberId(): Long =
        memberIdProvider()?.takeIf { it > 0 } ?: throw CommerceCapabilityException(authBlocked())

    private suspend fun launchExternalPayment(
        prepay: StandardOrderPrepayDto,
        fallbackOrderNo: String? = null,
    ): CheckoutSubmission {
        // The amount is read once from the prepay response and reused for every outcome, including
        // the result of status polling.
        val payableAmount = prepay.resolvedPayAmount
        // Settled needs no app launch and is reported as Completed; CapabilityMissing keeps the
        // created order as Blocked; Launch opens the payment app.
        return when (val preparation = prepay.toPaymentPreparation(fallbackOrderNo)) {
            is PaymentPreparation.Settled -> CheckoutSubmission.Completed(
                orderNo = preparation.orderNo.requireOrderNo(),
                paidAmount = payableAmount,
            )

            is PaymentPreparation.CapabilityMissing -> CheckoutSubmission.Blocked(
                reason = nativePaymentBlocked(null, preparation.message),
                createdOrderNo = preparation.orderNo.requireOrderNo(),
            )

            is PaymentPreparation.Launch -> {
                val orderNo = preparation.request.orderNo.requireOrderNo()
                // Only Returned leads to status polling; Cancelled and Failed leave the order
                // Pending, and Unavailable reports a native payment block for the request's
                // channel.
                when (val result = paymentLauncher.launch(preparation.request)) {
                    PaymentLaunchResult.Returned -> confirmStandardOrderPayment(orderNo, payableAmount)
                    PaymentLaunchResult.Cancelled -> CheckoutSubmission.Pending(
                        orderNo = orderNo,
                        payableAmount = payableAmount,
                        message = AppCopy.text("copy.payment.feedback.004"),
                    )
                    is PaymentLaunchResult.Failed -> CheckoutSubmission.Pending(
                        orderNo = orderNo,
                        payableAmount = payableAmount,
                        message = result.message,
                    )
                    is PaymentLaunchResult.Unavailable -> CheckoutSubmission.Blocked(
                        reason = nativePaymentBlocked(preparation.request.channel, result.message),
                        createdOrderNo = orderNo,
                    )
                }
            }
        }
    }

    // Polls the order status up to 10 times, one second apart, until it is paid or has failed.
    private suspend fun confirmStandardOrderPayment(
        orderNo: String,
        payableAmount: Long,
    ): CheckoutSubmission {
        // index runs from 0 to 9; after each unresolved check the loop waits before the next one,
        // except after the last, so at most nine delays occur.
        repeat(10) { index ->
            val order = runCatching { orderDetail(orderNo) }.getOrNull()
            when (order?.status) {
                // Any of these three statuses counts as paid and ends polling with Completed.
                StandardOrderStatus.TRANSITING.apiValue,
                StandardOrderStatus.WAIT_RECEIVE.apiValue,
                StandardOrderStatus.FINISHED.apiValue -> {
                    return CheckoutSubmission.Completed(orderNo, payableAmount)
                }
                // Timeout or failure ends polling early; a blank status text falls back to one
                // copy string and a null text to another.
                StandardOrderStatus.PAY_TIMEOUT.apiValue,
                StandardOrderStatus.PAY_FAIL.apiValue -> {
                    return CheckoutSubmission.Pending(
                        orderNo = orderNo,
                        payableAmount = payableAmount,
                        message = order?.statusText?.ifBlank {
                            AppCopy.text("copy.commerce.orders.text.018")
                        } ?: AppCopy.text("copy.commerce.orders.fallback.002"),
                    )
                }
            }
            if (index < 9) delay(1_000)
        }

        // Reached when all ten checks found neither a paid nor a failed status; the order stays
        // Pending with its amount.
        return CheckoutSubmission.Pending(
            orderNo = orderNo,
            payableAmount = payableAmount,
            message = AppCopy.text("copy.commerce.orders.feedback.002"),
        )
    }

    // Builds the NATIVE_APP_PAY block; ALIPAY selects one backend-contract text, and any other
    // channel or null selects the other.
    private fun nativePaymentBlocked(
        channel: PaymentChannel?,
        explanation: String,
    ): CommerceCapabilityBlocked = CommerceCapabilityBlocked(
        capability = "NATIVE_APP_PAY",
        title = AppCopy.text("copy.payment.text.005"),
        explanation = explanation,
        requiredBackendContract = when (channel) {
            PaymentChannel.ALIPAY -> AppCopy.text("copy.payment.text.022")
            else -> AppCopy.text("copy.payment.text.023")
        },
    )

    private fun balancePaymentBlocked(): CommerceCapabilityBlocked =
        CommerceCapabilityBlocked(
            capability = "BALANCE_PAYMENT",
            title = AppCopy.text("copy.payment.text.004"),
            explanation = AppCopy.text("copy.payment.text.021"),
            requiredBackendContract = AppCopy.text("copy.payment.text.002"),
        )

    // Shared by requireAuthenticated and requireMemberId, so a missing session and an invalid
    // member id reach callers as the same block.
    private fun authBlocked(): CommerceCapabilityBlocked =
        CommerceCapabilityBlocked(
            capability = "ANDROID_AUTH",
            title = AppCopy.text("copy.account.login.text.034"),
            explanation = AppCopy.text("copy.account.login.text.013"),
            requiredBackendContract = AppCopy.text("copy.account.login.text.019"),
        )

}
