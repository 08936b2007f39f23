/*
 * Declares built-in definitions for keys under copy.engagement. Each pairs a source string with a
 * variable set and a length cap. When this map is passed as the definitions argument of
 * CopyPolicy.accept, only these keys can survive from a server response. CopyPolicy.render falls
 * back to an entry's source when no valid override is given.
 */
package com.synotec.luociyuan.mall.core.copy

/**
 * Every entry declares no variables, so validTemplate rejects any override containing a {name}
 * token, and it caps length at 2000 code points. Since no template here can hold tokens, render
 * needs no parameters for these keys. Adding a key here is what lets a server text for it be
 * accepted.
 */
val engagementCopy: Map<String, CopyDefinition> = mapOf(
    "copy.engagement.title" to CopyDefinition("", emptySet(), 2000),
    "copy.engagement.systemSettings" to CopyDefinition("打开系统通知设置", emptySet(), 2000),
    "copy.engagement.privacy.body.android" to CopyDefinition(
        "为发送订单、置换、发货和活动消息，以及统计使用情况、改进体验，星桥使用每日互动股份有限公司的个推推送 SDK、个推用户运营 SDK 和公共组件 GTC。" +
            "启用后会向服务商提供设备型号、系统及应用版本、网络状态和 IP 地址、Android ID 及 SDK 生成的设备标识、经哈希处理的用户编号、页面访问与操作事件。" +
            "本应用不在埋点中提供手机号、密码、收货地址或搜索原文。拒绝不影响购物；您可在设置中随时关闭消息通知与使用统计。",
        emptySet(),
        2000,
    ),
    "copy.engagement.privacy.link" to CopyDefinition("查看个推隐私政策", emptySet(), 2000),
    "copy.engagement.sdk.link" to CopyDefinition("SDK 信息与隐私说明", emptySet(), 2000),
    "copy.engagement.keepEnabled" to CopyDefinition("", emptySet(), 2000),
    "copy.engagement.enable" to CopyDefinition("", emptySet(), 2000),
    "copy.engagement.disable" to CopyDefinition("关闭并撤回同意", emptySet(), 2000),
    "copy.engagement.later" to CopyDefinition("暂不开启，继续使用", emptySet(), 2000),
    "copy.engagement.status.off" to CopyDefinition("未开启消息通知与使用统计", emptySet(), 2000),
    "copy.engagement.status.disabled" to CopyDefinition("已关闭消息通知与使用统计", emptySet(), 2000),
    "copy.engagement.status.unconfigured" to CopyDefinition("", emptySet(), 2000),
    "copy.engagement.status.connecting" to CopyDefinition("使用统计已开启，正在连接消息服务", emptySet(), 2000),
    "copy.engagement.status.unavailable" to CopyDefinition("消息服务暂未连接，将在下次前台使用时重试。", emptySet(), 2000),
    "copy.engagement.status.conflict" to CopyDefinition("消息绑定状态已变化，请稍后重新开启消息服务。", emptySet(), 2000),
    "copy.engagement.status.pending" to CopyDefinition("消息服务待接通，商城可正常使用", emptySet(), 2000),
    "copy.engagement.status.connected" to CopyDefinition("消息服务已连接", emptySet(), 2000),
    "copy.engagement.status.notificationOff" to CopyDefinition("系统通知未开启，使用统计仍按您的同意设置运行。", emptySet(), 2000),
    "copy.engagement.channel" to CopyDefinition("业务与活动通知", emptySet(), 2000),
    "copy.engagement.guide.title" to CopyDefinition("开启系统通知", emptySet(), 2000),
    "copy.engagement.guide.body" to CopyDefinition(
        "你已同意消息通知，但系统通知开关尚未打开。打开后，置换求换、成交与发货动态会第一时间提醒你。",
        emptySet(),
        2000,
    ),
    "copy.engagement.guide.go" to CopyDefinition("", emptySet(), 2000),
    "copy.engagement.guide.later" to CopyDefinition("", emptySet(), 2000),
)
