/*
 * Body for saving an address, with region names paired with their codes. Only id, aliasName,
 * images and identity have defaults, so the caller must supply every other field.
 */
package com.synotec.luociyuan.mall.core.network.account

data class AddressSaveRequest(
    val id: Long? = null,
    val groupId: Long,
    val memberId: Long,
    val aliasName: String = "",
    val name: String,
    val mobile: String,
    val province: String,
    val provinceCode: String,
    val city: String,
    val cityCode: String,
    val district: String,
    val districtCode: String,
    val address: String,
    val isDefault: Int,
    val images: String = "",
    val identity: Int = 1
)
