/*
 * Retrofit declaration of the member account endpoints: profile, balance, level, coupons,
 * addresses, public order exchange and image upload. Every call is a suspend POST whose path is
 * resolved against the Retrofit base URL. Every response comes wrapped in ApiEnvelope, so callers
 * unwrap the envelope before using the data.
 */
package com.synotec.luociyuan.mall.core.network.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddressDto
import com.synotec.luociyuan.mall.core.model.account.MemberCouponDto
import com.synotec.luociyuan.mall.core.model.account.MemberDto
import com.synotec.luociyuan.mall.core.model.account.MemberLevelDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AccountApi {
    @POST("app/member/detail")
    suspend fun memberDetail(@Body request: MemberDetailRequest): ApiEnvelope<MemberDto>

    @POST("app/member/setting")
    suspend fun updateMember(@Body request: MemberSettingRequest): ApiEnvelope<Any>

    /**
     * The default empty request lets callers omit the argument, while a body is still posted.
     */
    @POST("app/member/balance")
    suspend fun memberBalance(@Body request: EmptyAccountRequest = EmptyAccountRequest()): ApiEnvelope<Long>

    @POST("app/member/level/detail")
    suspend fun memberLevelDetail(@Body request: MemberLevelDetailRequest): ApiEnvelope<MemberLevelDto>

    /**
     * Coupons come back paged inside PageData, unlike the address list, which returns a plain
     * list.
     */
    @POST("app/my/coupon/list")
    suspend fun couponList(@Body request: CouponListRequest): ApiEnvelope<PageData<MemberCouponDto>>

    @POST("app/member/address/list")
    suspend fun addressList(@Body request: AddressListRequest): ApiEnvelope<List<MemberAddressDto>>

    @POST("app/member/address/detail")
    suspend fun addressDetail(@Body request: AddressIdRequest): ApiEnvelope<MemberAddressDto>

    @POST("app/member/address/save")
    suspend fun saveAddress(@Body request: AddressSaveRequest): ApiEnvelope<Any>

    @POST("app/member/address/remove")
    suspend fun removeAddress(@Body request: AddressIdRequest): ApiEnvelope<Any>

    @POST("app/member/address/default")
    suspend fun setDefaultAddress(@Body request: AddressIdRequest): ApiEnvelope<Any>

    @POST("app/public/order/exchange")
    suspend fun exchangePublicOrder(@Body request: PublicOrderExchangeRequest): ApiEnvelope<String>

    @Multipart
    @POST("admin/upload/image")
    suspend fun uploadImage(@Part file: MultipartBody.Part): ApiEnvelope<String>
}
