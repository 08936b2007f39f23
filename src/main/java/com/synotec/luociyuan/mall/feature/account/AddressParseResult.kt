package com.synotec.luociyuan.mall.feature.account

/**
 * 从一段地址文本中解析出的结构化候选。
 *
 * 除详细地址外各字段均可空，复制文本可能只含其中几项。
 */
data class AddressParseResult(
    val receiver: String? = null,
    val mobile: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val detail: String = ""
) {
    /** 是否识别到完整省-市，可用于在本地地区树里定位。 */
    val hasRegion: Boolean get() = province != null && city != null

    /** 至少识别到收件人、手机号或省-市之一。 */
    val recognized: Boolean
        get() = !receiver.isNullOrEmpty() || !mobile.isNullOrEmpty() || hasRegion
}
