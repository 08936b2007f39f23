package com.synotec.luociyuan.mall.core.model.commerce

/** One spec group of a product, such as a colour, with the values it offers. */
data class ProductSpecDto(
    val title: String = "",
    val values: List<String> = emptyList(),
)
