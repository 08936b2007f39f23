/*
 * Carries address fields in a raw form where every text field may be null and every field has a
 * default, so it can be built with no arguments.
 */
package com.synotec.luociyuan.mall.core.model.account

/**
 * Here isDefault is an Int rather than a Boolean, images is one String, and identity defaults to 1
 * while other numbers default to 0.
 */
data class MemberAddressDto(
    val id: Long = 0L,
    val groupId: Long = 0L,
    val memberId: Long = 0L,
    val aliasName: String? = null,
    val name: String? = null,
    val mobile: String? = null,
    val province: String? = null,
    val provinceCode: String? = null,
    val city: String? = null,
    val cityCode: String? = null,
    val district: String? = null,
    val districtCode: String? = null,
    val address: String? = null,
    val isDefault: Int = 0,
    val images: String? = null,
    val identity: Int = 1
)
