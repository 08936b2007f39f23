/*
 * Declares the suspend operations that list packages and orders, load addresses and fees, and pay
 * for or receive shipments. Shipping calls take an address id plus sub-order ids. Optional members
 * have defaults, so implementations need only the abstract ones, and shippingQuote and shipmentPay
 * fall back to expressFee and prepay.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

interface PackageDataSource {
    suspend fun packages(request: PackageListRequest): PageData<PackageItemDto>
    suspend fun orders(request: PackageOrderListRequest): PageData<PackageOrderSummaryDto>
    suspend fun orderDetail(orderNo: String, memberId: Long?): PackageOrderDetailDto
    suspend fun addresses(memberId: Long?): List<MemberAddressDto>
    suspend fun expressFee(addressId: Long, subOrderIds: List<Long>): ExpressFeeDto
    suspend fun prepay(addressId: Long, subOrderIds: List<Long>, channel: PaymentChannel): PrepayDto
    suspend fun allPackages(kind: PackageKind, memberId: Long?): List<PackageItemDto>
    suspend fun receive(orderNo: String, memberId: Long?): Boolean
    /**
     * By default this throws IllegalStateException through error, so cancelling works only in
     * overriding implementations.
     */
    suspend fun cancelShipment(orderNo: String) {
        error("\u53d6\u6d88\u53d1\u8d27\u63a5\u53e3\u4e0d\u53ef\u7528")
    }
    /**
     * Null by default, meaning no balance is reported.
     */
    suspend fun shippingBalance(): Long? = null
    suspend fun shippingCoupons(addressId: Long, ids: List<Long>): List<PackageCouponDto> = emptyList()
    /**
     * The default ignores couponId, so the quote equals expressFee whether or not a coupon is
     * chosen.
     */
    suspend fun shippingQuote(addressId: Long, ids: List<Long>, couponId: Long?): ExpressFeeDto =
        expressFee(addressId, ids)
    /**
     * The default always reports status 200 and pays through ALIPAY; a failing prepay throws instead
     * of returning an error envelope.
     */
    suspend fun shipmentPay(request: PackagePrepayRequest): ApiEnvelope<PrepayDto> {
        return ApiEnvelope(status = 200, data = prepay(request.addressId, request.subOrderIds, PaymentChannel.ALIPAY))
    }
}
