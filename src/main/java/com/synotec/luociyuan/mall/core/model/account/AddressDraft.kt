/*
 * Holds an address being edited; each field has a default, so AddressDraft() builds a blank draft
 * with a null id, empty text and identity 1.
 */
package com.synotec.luociyuan.mall.core.model.account

data class AddressDraft(
    val id: Long? = null,
    val name: String = "",
    val mobile: String = "",
    val province: String = "",
    val provinceCode: String = "",
    val city: String = "",
    val cityCode: String = "",
    val district: String = "",
    val districtCode: String = "",
    val detail: String = "",
    val alias: String = "",
    val imageUrl: String = "",
    val isDefault: Boolean = false,
    val identity: Int = 1,
)
