/*
 * Wraps the account endpoints of AccountApi in suspend functions that check their arguments, build
 * request objects and unwrap each response with requireData or requireSuccess, handing over
 * onUnauthorized every time. Bad arguments are rejected before any request is built: the checks
 * written here throw AccountValidationException, and loadCoupons uses require, which throws
 * IllegalArgumentException. loadOverview is the only method that runs calls concurrently. It
 * fetches the profile and the balance in parallel, then fetches the level detail once the
 * profile's levelId is known. The companion's create builds the AccountApi from a
 * SessionStore-backed Retrofit and uses that store's clearAuthentication as the unauthorized
 * callback.
 */
package com.synotec.luociyuan.mall.data.account

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.AccountOverview
import com.synotec.luociyuan.mall.core.model.account.AddressDraft
import com.synotec.luociyuan.mall.core.model.account.CouponPage
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.core.model.account.MemberAddressDto
import com.synotec.luociyuan.mall.core.model.account.MemberProfile
import com.synotec.luociyuan.mall.core.model.account.ProfileDraft
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.account.AccountApi
import com.synotec.luociyuan.mall.core.network.account.AddressIdRequest
import com.synotec.luociyuan.mall.core.network.account.AddressListRequest
import com.synotec.luociyuan.mall.core.network.account.CouponListRequest
import com.synotec.luociyuan.mall.core.network.account.EmptyAccountRequest
import com.synotec.luociyuan.mall.core.network.account.MemberDetailRequest
import com.synotec.luociyuan.mall.core.network.account.MemberLevelDetailRequest
import com.synotec.luociyuan.mall.core.network.account.MemberSettingRequest
import com.synotec.luociyuan.mall.core.network.account.PublicOrderExchangeRequest
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * groupId is read only by saveAddress. onUnauthorized is passed to every response unwrap, so any
 * endpoint can trigger it.
 */
class AccountRepository(
    private val api: AccountApi,
    private val groupId: Long,
    private val onUnauthorized: () -> Unit,
) {

    /**
     * Runs inside coroutineScope, so if the profile or level request fails, the other child is
     * cancelled and the exception reaches the caller.
     */
    suspend fun loadOverview(memberId: Long): AccountOverview = coroutineScope {
        validateMemberId(memberId)

        // The profile has no fallback; any failure here fails the whole overview.
        val profile = async {
            api.memberDetail(MemberDetailRequest(memberId))
                .requireData(onUnauthorized)
                .toDomain()
        }
        // The balance falls back to 0; only an expired session (403) aborts the overview.
        val balance = async {
            // runCatching also catches coroutine cancellation, so the check below rethrows it to
            // keep the scope's cancellation working instead of turning it into a 0 balance.
            runCatching {
                api.memberBalance(EmptyAccountRequest())
                    .requireData(onUnauthorized)
                    .toLong()
            }.getOrElse { error ->
                when {
                    error is CancellationException -> throw error
                    error is ApiException && error.status == 403 -> throw error
                    else -> 0L
                }
            }
        }

        val memberProfile = profile.await()
        // A levelId of 0 or less means the member has no level, so no request is sent and
        // levelCard stays null. For example, levelId 0 gives null and levelId 3 fetches level 3.
        val levelCard = if (memberProfile.levelId <= 0L) {
            null
        } else {
            // This runs after the profile arrives, while the balance request may still be in
            // flight.
            api.memberLevelDetail(MemberLevelDetailRequest(memberProfile.levelId))
                .requireData(onUnauthorized)
                .toDomain()
        }

        AccountOverview(memberProfile, balance.await(), levelCard)
    }

    suspend fun loadProfile(memberId: Long): MemberProfile {
        validateMemberId(memberId)
        return api.memberDetail(MemberDetailRequest(memberId))
            .requireData(onUnauthorized)
            .toDomain()
    }

    suspend fun updateProfile(memberId: Long, draft: ProfileDraft) {
        validateMemberId(memberId)
        // Both checks run before any field is trimmed or sent.
        validateProfileDraft(draft)
        api.updateMember(
            MemberSettingRequest(
                id = memberId,
                nick = draft.nickname.trim(),
                avatar = draft.avatarUrl.trim(),
                mobile = draft.mobile.trim(),
                sex = draft.toSexCode(),
            )
        ).requireSuccess(onUnauthorized)
    }

    /**
     * Returns the URL the server reports for the uploaded image. The limit is 10 * 1024 * 1024 =
     * 10,485,760 bytes, so a 10,485,761-byte image is rejected.
     */
    suspend fun uploadAvatar(
        bytes: ByteArray,
        mimeType: String,
        fileName: String = "avatar.jpg",
    ): String {
        if (bytes.isEmpty()) {
            throw AccountValidationException(AppCopy.text("copy.account.center.text.032"))
        }
        if (bytes.size > MAX_AVATAR_BYTES) {
            throw AccountValidationException(AppCopy.text("copy.account.center.text.007"))
        }
        // Keeps only the last path segment for either separator, so "a/b\\me.png" becomes
        // "me.png". A name ending in a separator, such as "pics/", becomes blank and falls back to
        // "avatar.jpg".
        val safeName = fileName.substringAfterLast('/')
            .substringAfterLast('\\')
            .ifBlank { "avatar.jpg" }
        // toMediaTypeOrNull yields null for an unparsable mimeType, and the body is then built
        // with no content type.
        val body = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
        // The server receives the image under the form field "file".
        val part = MultipartBody.Part.createFormData("file", safeName, body)

        val url = api.uploadImage(part).requireData(onUnauthorized)
        // A blank URL in a successful response is still treated as a failed upload.
        if (url.isBlank()) {
            throw AccountValidationException(AppCopy.text("copy.account.center.text.006"))
        }
        return url
    }

    suspend fun loadAddresses(memberId: Long): List<MemberAddress> {
        validateMemberId(memberId)
        return api.addressList(AddressListRequest(memberId))
            .requireData(onUnauthorized)
            .map(MemberAddressDto::toDomain)
    }

    suspend fun loadAddress(addressId: Long): MemberAddress {
        // The same positive-id guard protects loadAddress, setDefaultAddress and removeAddress.
        if (addressId <= 0L) {
            throw AccountValidationException(AppCopy.text("copy.account.address.text.014"))
        }
        return api.addressDetail(AddressIdRequest(addressId))
            .requireData(onUnauthorized)
            .toDomain()
    }

    suspend fun saveAddress(memberId: Long, draft: AddressDraft) {
        validateMemberId(memberId)
        validateAddressDraft(draft)
        api.saveAddress(draft.toRequest(groupId = groupId, memberId = memberId))
            .requireSuccess(onUnauthorized)
    }

    suspend fun setDefaultAddress(addressId: Long) {
        if (addressId <= 0L) {
            throw AccountValidationException(AppCopy.text("copy.account.address.text.014"))
        }
        api.setDefaultAddress(AddressIdRequest(addressId)).requireSuccess(onUnauthorized)
    }

    suspend fun removeAddress(addressId: Long) {
        if (addressId <= 0L) {
            throw AccountValidationException(AppCopy.text("copy.account.address.text.014"))
        }
        api.removeAddress(AddressIdRequest(addressId)).requireSuccess(onUnauthorized)
    }

    suspend fun loadCoupons(
        memberId: Long,
        page: Int = 1,
        pageSize: Int = 20,
    ): CouponPage {
        validateMemberId(memberId)
        // require throws IllegalArgumentException with the lazily built message. page 0 fails
        // here, and pageSize 0 or 101 fails on the next line.
        require(page > 0) { AppCopy.text("copy.account.center.text.034") }
        require(pageSize in 1..100) { AppCopy.text("copy.account.center.text.021") }

        return api.couponList(
            CouponListRequest(memberId = memberId, pageNum = page, pageSize = pageSize)
        ).requireData(onUnauthorized)
            .toDomain()
    }

    suspend fun exchangePublicOrder(orderNumber: String): String {
        // Surrounding whitespace is dropped before both the blank check and the request, so "  A1
        // " is sent as "A1".
        val normalized = orderNumber.trim()
        if (normalized.isBlank()) {
            throw AccountValidationException(AppCopy.text("copy.account.public_order.text.011"))
        }
        val result = api.exchangePublicOrder(PublicOrderExchangeRequest(normalized))
            .requireData(onUnauthorized)
        // A blank server message is replaced by a fallback text, so callers always get something
        // they can display.
        return result.ifBlank {
            AppCopy.text("copy.account.public_order.fallback.001")
        }
    }

    companion object {
        private const val MAX_AVATAR_BYTES = 10 * 1024 * 1024

        /**
         * Every repository made here shares the session's Retrofit setup, and an unauthorized
         * response clears that session's authentication.
         */
        fun create(sessionStore: SessionStore): AccountRepository {
            val retrofit = ApiClient.createRetrofit(sessionStore)
            return AccountRepository(
                api = retrofit.create(AccountApi::class.java),
                groupId = "27".toLong(),
                onUnauthorized = sessionStore::clearAuthentication,
            )
        }
    }
}
