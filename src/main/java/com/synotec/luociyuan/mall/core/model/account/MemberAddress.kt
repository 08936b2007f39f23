/*
 * Holds one member's address with region names and codes, and builds one display line from its
 * parts.
 */
package com.synotec.luociyuan.mall.core.model.account

data class MemberAddress(
    val id: Long,
    val name: String,
    val mobile: String,
    val province: String,
    val provinceCode: String,
    val city: String,
    val cityCode: String,
    val district: String,
    val districtCode: String,
    val detail: String,
    val alias: String,
    val imageUrl: String,
    val isDefault: Boolean,
    val identity: Int
) {
    /**
     * Blank parts are skipped, so "A", "", "B", "C" gives "A B C"; all blank gives "".
     */
    val fullAddress: String
        get() = listOf(province, city, district, detail).filter { it.isNotBlank() }.joinToString(" ")
}
