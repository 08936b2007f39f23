/*
 * Resolves address text or codes to nodes of a province, city and district AreaNode tree.
 * findAddressRegion uses match at each level, trying the code first and then the name, and needs
 * all three levels. findParsedRegion compares trimmed names only and accepts a missing district.
 * addressCode gives each node a comparable code.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.AddressDraft
import com.synotec.luociyuan.mall.core.model.common.AreaNode

/**
 * 地区代码：优先使用去除空白后的 code，缺失时回退到正数 id，否则为空串。
 */
val AreaNode.addressCode: String
    get() = area.code?.trim()?.takeIf { it.isNotEmpty() } ?: area.id.takeIf { it > 0L }?.toString().orEmpty()

/**
 * 按草稿中的地区代码（其次按名称）逐级定位省-市-区。
 *
 * 任一层级未命中都返回 null。
 */
fun findAddressRegion(areaTree: List<AreaNode>, draft: AddressDraft): AddressRegionSelection? {
    // Each level searches only the children of the previous match, so a city code is looked up
    // only under the matched province.
    val province = areaTree.match(draft.provinceCode, draft.province) ?: return null
    val city = province.children.match(draft.cityCode, draft.city) ?: return null
    // The district is required here, unlike in findParsedRegion.
    val district = city.children.match(draft.districtCode, draft.district) ?: return null
    return AddressRegionSelection(province, city, district)
}

/**
 * 按地区名称在本地多级地区树中定位省-市-区。
 *
 * 省或市未命中时返回 null；区县按需匹配，未提供或未命中时为 null。
 */
internal fun findParsedRegion(
    areaTree: List<AreaNode>,
    provinceName: String,
    cityName: String,
    districtName: String?,
): ParsedRegionSelection? {
    // Names are trimmed on both sides and otherwise compared exactly; when names repeat, the first
    // one wins.
    val matchedProvince = areaTree.firstOrNull { it.area.name.trim() == provinceName.trim() } ?: return null
    val matchedCity = matchedProvince.children.firstOrNull { it.area.name.trim() == cityName.trim() } ?: return null
    // A null or blank district name skips the search, and an unmatched name also gives a null
    // district instead of failing.
    val matchedDistrict = districtName?.trim()?.takeIf { it.isNotEmpty() }?.let { name ->
        matchedCity.children.firstOrNull { it.area.name.trim() == name }
    }
    return ParsedRegionSelection(matchedProvince, matchedCity, matchedDistrict)
}

/** 先按地区代码匹配，代码未命中时再按名称匹配。 */
private fun List<AreaNode>.match(code: String, name: String): AreaNode? {
    val trimmedCode = code.trim()
    val trimmedName = name.trim()
    // An empty trimmed code never matches, so nodes whose addressCode is an empty string are not
    // picked. For example, code " 330000 " becomes "330000" and matches a node with that code, or
    // a node without a code whose id is 330000.
    return firstOrNull { node ->
        trimmedCode.isNotEmpty() && node.addressCode == trimmedCode
    } ?: firstOrNull { node ->
        trimmedName.isNotEmpty() && node.area.name.trim() == trimmedName
    }
}
