package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.common.AreaNode

object AddressSmartParser {

    // ---------------------- 省份别名（标准全称 → 简称/别称） ----------------------

    private val PROVINCE_ALIASES: Map<String, List<String>> = mapOf(
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "内蒙古自治区" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "广西壮族自治区" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "" to listOf(""),
        "宁夏回族自治区" to listOf(""),
        "新疆维吾尔自治区" to listOf(""),
    )

    private val MUNICIPALITY_CITY_NAMES = setOf("", "", "", "")

    private val NON_MAINLAND_ALIASES: Map<String, List<String>> = mapOf(
        "香港特别行政区" to listOf(""),
        "澳门特别行政区" to listOf(""),
        "" to listOf(""),
    )

    // 以这些后缀结尾的 token 不视为人名
    private val NAME_EXCLUDED_SUFFIXES: List<String> = listOf(
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "",
    )

    private val NORMALIZE_REGEX = Regex("")
    private val SPACE_REGEX = Regex("")
    private val MOBILE_REGEX = Regex("")
    private val NAME_TOKEN_REGEX = Regex("")
    private val TRIM_TAIL_CHARS = charArrayOf()

    // ---------------------- 主逻辑 ----------------------

    fun parse(text: String, areaTree: List<AreaNode>): AddressParseResult {
        var rest = SPACE_REGEX.replace(NORMALIZE_REGEX.replace(text, " "), " ").trim()

        // 1) 提取手机号，从文本中剥离后续再识别地区/姓名
        var mobile: String? = null
        MOBILE_REGEX.find(rest)?.let { m ->
            mobile = m.value
            val left = rest.substring(0, m.range.first)
            val right = rest.substring(m.range.last + 1)
            rest = (left + " " + right).trim()
        }

        // 2) 提取【省份 + 城市 + 区县】
        val region = extractRegion(rest, areaTree)
        val province: String?
        val city: String?
        val district: String?
        if (region != null) {
            province = region.province.area.name
            city = region.city.area.name
            district = region.district?.area?.name
            region.allHitVariants().forEach { variant -> rest = rest.replaceFirst(variant, " ") }
            rest = SPACE_REGEX.replace(rest, " ").trim()
        } else {
            province = null
            city = null
            district = null
        }

        // 3) 按空格分词，找第一个合法人名 token
        val tokens = rest.split(" ").toMutableList()
        val nameIndex = tokens.indexOfFirst { token ->
            NAME_TOKEN_REGEX.matches(token) && NAME_EXCLUDED_SUFFIXES.none { token.endsWith(it) }
        }
        var name: String? = null
        if (nameIndex >= 0) {
            name = tokens.removeAt(nameIndex)
        }

        // 4) 剩余文本为详细地址
        val address = SPACE_REGEX.replace(tokens.joinToString(""), "")

        return AddressParseResult(
            name = name,
            mobile = mobile,
            province = province,
            city = city,
            district = district,
            address = address,
        )
    }

    // ---------------------- 地区匹配（最长匹配优先） ----------------------

    private data class RegionHit(
        val province: AreaNode,
        val provinceVariant: String,
        val city: AreaNode,
        val cityVariant: String,
        val district: AreaNode?,
        val districtVariant: String?,
    ) {
        fun allHitVariants(): List<String> = listOfNotNull(
            provinceVariant,
            cityVariant,
            districtVariant,
        )
    }

    private fun extractRegion(text: String, areaTree: List<AreaNode>): RegionHit? {
        var best: RegionHit? = null

        areaTree.forEach { province ->
            val provinceVariant = provinceKeyVariants(province.area.name)
                .filter { text.contains(it) }
                .maxByOrNull { it.length }
                ?: return@forEach

            province.children.forEach { city ->
                val cityVariant = cityKeyVariants(province, city)
                    .filter { text.contains(it) }
                    .maxByOrNull { it.length }
                    ?: return@forEach

                var bestDistrict: AreaNode? = null
                var bestDistrictVariant: String? = null
                var bestVariantLen = 0
                city.children.forEach { dist ->
                    // 完整名
                    val fullName = dist.area.name
                    // 去尾后缀变体
                    val trimmedVariant = fullName.trimEnd(*TRIM_TAIL_CHARS)

                    when {
                        text.contains(fullName) && fullName.length > bestVariantLen -> {
                            bestDistrict = dist
                            bestDistrictVariant = fullName
                            bestVariantLen = fullName.length
                        }
                        trimmedVariant.length >= 2 && trimmedVariant != fullName &&
                            text.contains(trimmedVariant) && trimmedVariant.length > bestVariantLen -> {
                            bestDistrict = dist
                            bestDistrictVariant = trimmedVariant
                            bestVariantLen = trimmedVariant.length
                        }
                    }
                }

                if (best == null ||
                    (city.area.name.length >= best!!.city.area.name.length && bestDistrict != null)
                ) {
                    best = RegionHit(
                        province = province,
                        provinceVariant = provinceVariant,
                        city = city,
                        cityVariant = cityVariant,
                        district = bestDistrict,
                        districtVariant = bestDistrictVariant,
                    )
                }
            }
        }

        return best
    }

    private fun provinceKeyVariants(provinceName: String): List<String> {
        val set = linkedSetOf<String>()
        set.add(provinceName)

        (PROVINCE_ALIASES + NON_MAINLAND_ALIASES).forEach { (full, aliases) ->
            if (full == provinceName || aliases.contains(provinceName)) {
                set.addAll(aliases)
            }
        }

        // 自动去常见后缀变体（"新疆维吾尔自治区"→"新疆"）
        val stripped = provinceName
            .trimEnd(*charArrayOf())
            .removeSuffix("")
            .removeSuffix("")
            .removeSuffix("维吾尔自治区")
            .removeSuffix("")
            .removeSuffix("")
        if (stripped.length >= 2) set.add(stripped)

        return set.toList()
    }

    private fun cityKeyVariants(province: AreaNode, city: AreaNode): List<String> {
        val set = linkedSetOf<String>()
        set.add(city.area.name)

        // 直辖市：把省级全称也作为城市变体
        PROVINCE_ALIASES.entries
            .firstOrNull { it.key == province.area.name || it.value.contains(province.area.name) }
            ?.key
            ?.takeIf { MUNICIPALITY_CITY_NAMES.contains(it) }
            ?.let { set.add(it) }

        return set.toList()
    }

}
