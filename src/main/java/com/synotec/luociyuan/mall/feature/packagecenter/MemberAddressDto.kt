/*
 * Member shipping address, plus a one-line form built from its parts.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class MemberAddressDto(
    val id: Long = 0,
    val name: String = "",
    val mobile: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val address: String = "",
    val isDefault: Int = 0,
) {
    /**
     * Blank parts are dropped before joining with spaces: province "P", blank city, district "D",
     * address "X" give "P D X".
     */
    val fullAddress: String
        get() = listOf(province, city, district, address).filter { it.isNotBlank() }.joinToString(" ")
}
