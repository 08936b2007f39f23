package com.synotec.luociyuan.mall.data.account

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.AddressDraft
import com.synotec.luociyuan.mall.core.model.account.CouponPage
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.core.model.account.MemberAddressDto
import com.synotec.luociyuan.mall.core.model.account.MemberCoupon
import com.synotec.luociyuan.mall.core.model.account.MemberCouponDto
import com.synotec.luociyuan.mall.core.model.account.MemberDto
import com.synotec.luociyuan.mall.core.model.account.MemberLevelCard
import com.synotec.luociyuan.mall.core.model.account.MemberLevelDto
import com.synotec.luociyuan.mall.core.model.account.MemberProfile
import com.synotec.luociyuan.mall.core.model.account.MemberSex
import com.synotec.luociyuan.mall.core.model.account.ProfileDraft
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.account.AddressSaveRequest

/**
 * Null uuid, nick, avatar, mobile and levelName become empty strings, while numeric fields pass
 * through unchanged. Any sex code other than 1 or 2, such as 0, 3 or null, reads as Unspecified.
 */
internal fun MemberDto.toDomain(): MemberProfile =
    MemberProfile(
        id = id,
        uuid = uuid.orEmpty(),
        nickname = nick.orEmpty(),
        avatarUrl = avatar.orEmpty(),
        mobile = mobile.orEmpty(),
        sex = when (sex) {
            1 -> MemberSex.Male
            2 -> MemberSex.Female
            else -> MemberSex.Unspecified
        },
        credits = credits,
        couponCount = couponCount,
        levelId = levelId,
        levelSort = levelSort,
        levelName = levelName.orEmpty(),
    )

/**
 * A non-blank levelName wins over name. isCustom is true only when the wire isCustom is exactly 1.
 */
internal fun MemberLevelDto.toDomain(): MemberLevelCard =
    MemberLevelCard(
        id = id,
        name = levelName?.takeIf { it.isNotBlank() } ?: name.orEmpty(),
        coverUrl = cover.orEmpty(),
        fontColor = fontColor.orEmpty(),
        isCustom = isCustom == 1,
    )

/**
 * The wire address maps to detail, aliasName to alias and images to imageUrl. isDefault is true
 * only for exactly 1, so 0, 2 or null all read as not default.
 */
internal fun MemberAddressDto.toDomain(): MemberAddress =
    MemberAddress(
        id = id,
        name = name.orEmpty(),
        mobile = mobile.orEmpty(),
        province = province.orEmpty(),
        provinceCode = provinceCode.orEmpty(),
        city = city.orEmpty(),
        cityCode = cityCode.orEmpty(),
        district = district.orEmpty(),
        districtCode = districtCode.orEmpty(),
        detail = address.orEmpty(),
        alias = aliasName.orEmpty(),
        imageUrl = images.orEmpty(),
        isDefault = isDefault == 1,
        identity = identity,
    )

/**
 * Copies each field unchanged so an existing address can be edited; toRequest maps the draft back
 * to wire field names.
 */
internal fun MemberAddress.toDraft(): AddressDraft =
    AddressDraft(
        id = id,
        name = name,
        mobile = mobile,
        province = province,
        provinceCode = provinceCode,
        city = city,
        cityCode = cityCode,
        district = district,
        districtCode = districtCode,
        detail = detail,
        alias = alias,
        imageUrl = imageUrl,
        isDefault = isDefault,
        identity = identity,
    )

/**
 * A missing or blank coupon title falls back to AppCopy text, and a missing deduction becomes 0.
 * With isUsedFree 1 and usedFree 5000 the minimum spend is 5000; with isUsedFree 0, or usedFree 0
 * or null, it is null.
 */
internal fun MemberCouponDto.toDomain(): MemberCoupon =
    MemberCoupon(
        id = id,
        couponId = couponId,
        instanceCode = instanceCode.orEmpty(),
        title = coupon?.title?.takeIf(String::isNotBlank)
            ?: AppCopy.text("copy.account.coupons.fallback.001"),
        subtitle = coupon?.subtitle.orEmpty(),
        deductionCents = coupon?.deductionAmount ?: 0L,
        // Only set when the rule enables a spending threshold with a positive amount.
        minimumSpendCents = couponRule?.takeIf { it.isUsedFree == 1 }?.usedFree?.takeIf { it > 0 },
        validStartTime = validStartTime.orEmpty(),
        validEndTime = validEndTime.orEmpty(),
        status = status,
    )

internal fun PageData<MemberCouponDto>.toDomain(): CouponPage =
    CouponPage(
        page = page,
        pageSize = pageSize,
        total = total,
        pages = pages,
        coupons = list.map { it.toDomain() },
    )

internal fun ProfileDraft.toSexCode(): Int =
    when (sex) {
        MemberSex.Male -> 1
        MemberSex.Female -> 2
        MemberSex.Unspecified -> 0
    }

/**
 * Every text field is trimmed before sending. groupId and memberId come from the caller, not the
 * draft, and isDefault is sent back as 1 or 0.
 */
internal fun AddressDraft.toRequest(groupId: Long, memberId: Long): AddressSaveRequest =
    AddressSaveRequest(
        id = id,
        groupId = groupId,
        memberId = memberId,
        aliasName = alias.trim(),
        name = name.trim(),
        mobile = mobile.trim(),
        province = province.trim(),
        provinceCode = provinceCode.trim(),
        city = city.trim(),
        cityCode = cityCode.trim(),
        district = district.trim(),
        districtCode = districtCode.trim(),
        address = detail.trim(),
        isDefault = if (isDefault) 1 else 0,
        images = imageUrl.trim(),
        identity = identity,
    )

/**
 * Rejects zero and negative ids such as 0 or -1.
 */
internal fun validateMemberId(memberId: Long) {
    if (memberId <= 0L) throw AccountValidationException(AppCopy.text("copy.account.center.text.028"))
}

/**
 * The trimmed nickname is checked, so "  ab  " passes as two code points. Six emoji pass although
 * their string length is 12, and seven fail.
 */
internal fun validateProfileDraft(draft: ProfileDraft) {
    val nickname = draft.nickname.trim()
    if (nickname.isBlank()) {
        throw AccountValidationException(AppCopy.text("copy.account.profile.text.010"))
    }
    // Length is counted in code points so that emoji and other surrogate pairs count once.
    if (nickname.codePointCount(0, nickname.length) > 6) {
        throw AccountValidationException(AppCopy.text("copy.account.profile.text.006"))
    }
}

/**
 * Rules run in order, so a draft with a blank name and a bad mobile reports only the name. isBlank
 * also rejects fields that hold only whitespace.
 */
internal fun validateAddressDraft(draft: AddressDraft) {
    if (draft.name.isBlank()) {
        throw AccountValidationException(AppCopy.text("copy.account.address.text.027"))
    }
    // All three region levels need both a name and a code.
    if (draft.province.isBlank() || draft.city.isBlank() || draft.district.isBlank() ||
        draft.provinceCode.isBlank() || draft.cityCode.isBlank() || draft.districtCode.isBlank()
    ) {
        throw AccountValidationException(AppCopy.text("copy.account.address.text.035"))
    }
    if (draft.detail.isBlank()) {
        throw AccountValidationException(AppCopy.text("copy.account.address.text.029"))
    }
    // 11-digit mobile number starting with 1.
    if (!draft.mobile.trim().matches(Regex("^1\\d{10}$"))) {
        throw AccountValidationException(AppCopy.text("copy.account.address.text.028"))
    }
}
