/*
 * Splits free-form pasted shipping text into receiver, mobile number, province, city, district and
 * a detail string. Field labels and punctuation become spaces, the first mobile number is cut out,
 * and extractRegion matches what remains against the supplied area tree. The matched region words
 * are removed, the first name-like token becomes the receiver, and the remaining tokens are joined
 * into the detail. The object keeps no state between calls, and the area tree is passed in on
 * every parse.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.common.AreaNode

object AddressSmartParser {

    // ---------------------- 省份别名（标准全称 → 简称/别称） ----------------------

    private val PROVINCE_ALIASES: Map<String, List<String>> = mapOf(
        "北京市" to listOf("北京"),
        "天津市" to listOf("天津"),
        "河北省" to listOf("河北"),
        "山西省" to listOf("山西"),
        "内蒙古自治区" to listOf("内蒙古"),
        "辽宁省" to listOf("辽宁"),
        "吉林省" to listOf("吉林"),
        "黑龙江省" to listOf("黑龙江"),
        "上海市" to listOf("上海"),
        "江苏省" to listOf("江苏"),
        "浙江省" to listOf("浙江"),
        "安徽省" to listOf("安徽"),
        "福建省" to listOf("福建"),
        "江西省" to listOf("江西"),
        "山东省" to listOf("山东"),
        "河南省" to listOf("河南"),
        "湖北省" to listOf("湖北"),
        "湖南省" to listOf("湖南"),
        "广东省" to listOf("广东"),
        "广西壮族自治区" to listOf("广西"),
        "海南省" to listOf("海南"),
        "重庆市" to listOf("重庆"),
        "四川省" to listOf("四川"),
        "贵州省" to listOf("贵州"),
        "云南省" to listOf("云南"),
        "西藏自治区" to listOf("西藏"),
        "陕西省" to listOf("陕西"),
        "甘肃省" to listOf("甘肃"),
        "青海省" to listOf("青海"),
        "宁夏回族自治区" to listOf("宁夏"),
        "新疆维吾尔自治区" to listOf("新疆"),
    )

    /**
     * When a province node has one of these names, cityKeyVariants also accepts the province name
     * and its alias as the city. Text such as "上海浦东新区" can then match the city level.
     */
    private val MUNICIPALITY_CITY_NAMES = setOf("北京市", "天津市", "上海市", "重庆市")

    /**
     * These aliases are read only by provinceKeyVariants and never by cityKeyVariants.
     */
    private val NON_MAINLAND_ALIASES: Map<String, List<String>> = mapOf(
        "香港特别行政区" to listOf("香港"),
        "澳门特别行政区" to listOf("澳门"),
        "台湾省" to listOf("台湾"),
    )

    // 以这些后缀结尾的 token 不视为人名
    private val NAME_EXCLUDED_SUFFIXES: List<String> = listOf(
        "省", "市", "区", "县", "旗", "镇", "乡", "村", "路", "街", "道", "巷",
        "弄", "号", "楼", "栋", "室", "园",
    )

    // 字段标签（"收货人："等）与分隔标点统一替换为空格
    private val NORMALIZE_REGEX = Regex("(收货人|收件人|联系人|姓名|手机号码|手机号|联系电话|电话|所在地区|详细地址|收货地址|地址)\\s*[:：]|[，,。;；:：、|\\r\\n\\t]")
    private val SPACE_REGEX = Regex("\\s+")
    /**
     * The digit lookarounds reject an 11-digit run that sits inside a longer number, so a 12-digit
     * string gives no mobile.
     */
    private val MOBILE_REGEX = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")
    /**
     * Used with matches, so the whole token must be 2–6 Chinese characters or middle dots, or 2–20
     * Latin letters.
     */
    private val NAME_TOKEN_REGEX = Regex("[\\u4e00-\\u9fa5·]{2,6}|[A-Za-z]{2,20}")
    /**
     * trimEnd strips every trailing run of these characters, e.g. "朝阳区" gives "朝阳".
     */
    private val TRIM_TAIL_CHARS = charArrayOf('区', '县', '市', '旗')

    // ---------------------- 主逻辑 ----------------------

    fun parse(text: String, areaTree: List<AreaNode>): AddressParseResult {
        // Labels and separators are turned into spaces first, so later steps can split tokens on
        // single spaces.
        var rest = SPACE_REGEX.replace(NORMALIZE_REGEX.replace(text, " "), " ").trim()

        // 1) 提取手机号，从文本中剥离后续再识别地区/姓名
        var mobile: String? = null
        // Only the first number is taken. Its two sides are joined with a space so the
        // neighbouring words do not merge.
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
            // Each variant is replaced literally, and only its first occurrence, in the order
            // province, city, district.
            region.allHitVariants().forEach { variant -> rest = rest.replaceFirst(variant, " ") }
            rest = SPACE_REGEX.replace(rest, " ").trim()
        } else {
            province = null
            city = null
            district = null
        }

        // 3) 按空格分词，找第一个合法人名 token
        val tokens = rest.split(" ").toMutableList()
        // Picks the first token that fits the name pattern and does not end with a place or
        // building suffix. "张三" qualifies, but "幸福路" and "朝阳区" do not.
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
            receiver = name,
            mobile = mobile,
            province = province,
            city = city,
            district = district,
            detail = address,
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
        /**
         * listOfNotNull leaves out the district variant when no district was matched.
         */
        fun allHitVariants(): List<String> = listOfNotNull(
            provinceVariant,
            cityVariant,
            districtVariant,
        )
    }

    /**
     * For each province whose variant appears in the text, the longest such variant is used, and
     * the same is done for each child city. Within a city, the district with the longest full or
     * trimmed name found in the text wins. Returns null when no province and city pair matches.
     */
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
                        // The full name is tested first. If it fails on length, the trimmed branch
                        // is shorter still and fails too.
                        text.contains(fullName) && fullName.length > bestVariantLen -> {
                            bestDistrict = dist
                            bestDistrictVariant = fullName
                            bestVariantLen = fullName.length
                        }
                        // The length of at least 2 keeps one-character stems from matching
                        // anywhere in the text.
                        trimmedVariant.length >= 2 && trimmedVariant != fullName &&
                            text.contains(trimmedVariant) && trimmedVariant.length > bestVariantLen -> {
                            bestDistrict = dist
                            bestDistrictVariant = trimmedVariant
                            bestVariantLen = trimmedVariant.length
                        }
                    }
                }

                // The first hit is always kept. A later hit replaces it only if it has a district
                // and its city's full name is at least as long as the current best city's name.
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

    /**
     * A linked set keeps insertion order and drops duplicates. The full name comes first, then
     * aliases from both tables when the name equals the full name or one of its aliases, then the
     * stripped form.
     */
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
            .removeSuffix("省")
            .removeSuffix("市")
            .removeSuffix("维吾尔自治区")
            .removeSuffix("特别行政区")
            .removeSuffix("自治区")
        // For "广西壮族自治区", removing "自治区" gives "广西壮族", so the variants are 广西壮族自治区, 广西 and 广西壮族.
        if (stripped.length >= 2) set.add(stripped)

        return set.toList()
    }

    private fun cityKeyVariants(province: AreaNode, city: AreaNode): List<String> {
        val set = linkedSetOf<String>()
        set.add(city.area.name)
        // 常见简称：去掉"市"后缀（"深圳市"→"深圳"）
        val stripped = city.area.name.removeSuffix("市")
        // For example, "深圳市" adds "深圳". The length check keeps one-character stems out.
        if (stripped.length >= 2) set.add(stripped)

        // 直辖市：把省级全称及简称也作为城市变体
        PROVINCE_ALIASES.entries
            .firstOrNull { it.key == province.area.name || it.value.contains(province.area.name) }
            ?.takeIf { MUNICIPALITY_CITY_NAMES.contains(it.key) }
            ?.let { set.add(it.key); set.addAll(it.value) }

        return set.toList()
    }

}
