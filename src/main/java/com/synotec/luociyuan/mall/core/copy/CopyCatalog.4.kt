package com.synotec.luociyuan.mall.core.copy

/**
 * Each entry's second argument lists exactly the brace placeholders in its text, such as
 * "{value1}" with setOf("value1") and "{amount}" with setOf("amount"). Entries with no braces pass
 * emptySet(), so a text edit that adds or removes a placeholder must change this set too.
 */
object CopyCatalog {
  // Copy for blind-box results and shared rules, plus the cart, catalog and checkout screens.
  private fun part3(): Map<String, CopyDefinition> =
      mapOf(
          "copy.blindbox.orders.text.034" to CopyDefinition("订单编号", emptySet(), 2000),
          "copy.blindbox.result.text.001" to
              CopyDefinition("{value1} 抽完成!", setOf("value1"), 2000),
          "copy.blindbox.result.text.002" to CopyDefinition("快去看看", emptySet(), 2000),
          "copy.blindbox.result.text.003" to CopyDefinition("抽取成功!", emptySet(), 2000),
          "copy.blindbox.result.text.004" to CopyDefinition("再来一发", emptySet(), 2000),
          "copy.blindbox.result.text.005" to
              CopyDefinition("恭喜获得 {value1} 件奖品", setOf("value1"), 2000),
          "copy.blindbox.result.text.006" to
              CopyDefinition("详细信息请前往持有物查看", emptySet(), 2000),
          "copy.blindbox.shared.text.001" to
              CopyDefinition(
                  "10、商品需提前拆袋确认，故为中古商品。出荷日期仅供参考；如因厂商产能或工艺延迟 90 天或以上，可申请按实际支付金额退款；如厂商砍单，将退还商品费用并按平台规则发放补偿券。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.002" to
              CopyDefinition("10、本规则会随平台产品调整持续优化，请留意规则更新。", emptySet(), 2000),
          "copy.blindbox.shared.text.003" to
              CopyDefinition("11、如有任何疑问或需要帮助，请联系客户服务团队。", emptySet(), 2000),
          "copy.blindbox.shared.text.004" to
              CopyDefinition(
                  "1、本商品原袋拆出概率均等，单种（单配）商品抽出概率为 {value1}%；商品存在概率性，付费请谨慎，付款成功后不支持退款提现。",
                  setOf("value1"),
                  2000,
              ),
          "copy.blindbox.shared.text.005" to
              CopyDefinition(
                  "2、每盒拍立得、食玩卡、金属卡、贴纸、徽章、明信片、色纸、卡片等均为线下真实盒装。纸片类商品原袋无法均分，无法随箱寄送原袋。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.006" to
              CopyDefinition(
                  "3、商品具有随机性，付款后即完成在线开赏并知晓款式，依据《消费者权益保护法》第二十五条和《网络购买商品七日无理由退货暂行办法》第七条，不适用七日无理由退货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.007" to
              CopyDefinition(
                  "3、抽 1 包每次获得 1 个；抽 3 包每次获得 3 个且无重复；抽 10 包每次获得 10 个且无重复；商品均为已拆袋明款。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.008" to
              CopyDefinition(
                  "3、支付后订单会按平台流程默认做虚拟发货处理，商品进入“包裹中心”；提交发货信息后，平台会按规则安排发货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.009" to
              CopyDefinition(
                  "4、出荷日期是制作完成后的预计上市日期，可能变动。海外商品出荷后通常需 2–5 周运至海关、清关及入国内仓约 1–5 周、仓库分类约 1–2 周；国内商品通常需 4–6 周运至仓库并分类约 1–2 周，实际以制作商及物流进度为准，国内邮费另计。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.010" to
              CopyDefinition(
                  "4、受灯光、设备及显示器分辨率影响，图片与实物可能存在色差，以实物为准。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.011" to
              CopyDefinition(
                  "5、卡牌类商品付款后即完成在线拆包，依据《网络购买商品七日无理由退货暂行办法》第七条（二），不适用七日无理由退货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.012" to
              CopyDefinition(
                  "5、商品需用户手动发货，可在“包裹中心”查看购买成功的商品；发货时间等详情以平台公布的下单须知为准。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.013" to
              CopyDefinition(
                  "6、付款后即完成在线开赏。根据《消费者权益保护法》第二十五条及《网络购买商品七日无理由退货暂行办法》第七条（二），商品无法按原售卖规则二次销售，不适用七日无理由退换，请谨慎理性购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.014" to
              CopyDefinition("6、使用欺诈、漏洞或其他不正当手段获利，平台将封禁账号并没收所得利益。", emptySet(), 2000),
          "copy.blindbox.shared.text.015" to
              CopyDefinition(
                  "6、受制作工艺限制，轻微蹭色、溢色、染色不均、划痕或卷曲属正常且符合质量标准；基于上述情况提出的退换货申请可能不予处理，请知悉后理性购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.016" to
              CopyDefinition(
                  "7、具体发货时间以实际到货为准；预售商品不支持回收，商品囤货时间最多 30 天（暂行）。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.017" to
              CopyDefinition("7、支付完成后如退出拆卡界面，商品会直接拆包进入“包裹中心”，可在其中查看并申请发货。", emptySet(), 2000),
          "copy.blindbox.shared.text.018" to
              CopyDefinition(
                  "8、单种（单配）商品抽出概率以实时剩余商品的实际概率为准并动态调整。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.019" to
              CopyDefinition("8、请确认地址可正常收货；如因不可抗力导致物流中断，将在物流恢复后继续履行发货义务。", emptySet(), 2000),
          "copy.blindbox.shared.text.020" to
              CopyDefinition("9、使用过程中如有问题，请联系企业微信客服。", emptySet(), 2000),
          "copy.blindbox.shared.text.021" to
              CopyDefinition("9、购买支付完成后如退出拆卡界面，商品会直接拆包进入“包裹中心”，可前往查看。", emptySet(), 2000),
          "copy.blindbox.shared.text.023" to CopyDefinition("价值 ¥{amount}", setOf("amount"), 2000),
          "copy.blindbox.shared.text.024" to CopyDefinition("余 {value1}", setOf("value1"), 2000),
          "copy.blindbox.shared.text.025" to
              CopyDefinition(
                  "发货须知：所有商品未包含国际邮费，发货时需补齐国际邮费（实际克重 × 0.15 元）和国内邮费。现货可随时提交发货申请；吧唧约 10 克、小卡约 3–5 克、明信片约 3–6 克（仅供参考）。非偏远地区首重 6 元、续重 4 元；甘肃、宁夏、青海、海南、内蒙古首重及续重均 10 元；西藏、新疆首重及续重均 15 元；暂不提供港澳台及海外地区发货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.027" to CopyDefinition("大奖", emptySet(), 2000),
          "copy.blindbox.shared.text.029" to
              CopyDefinition(
                  "未成年人消费者购买规则：未满 18 周岁的消费者一切消费行为必须在成年人的陪同下进行；8 周岁以下未成年人禁止购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.031" to
              CopyDefinition(
                  "示例商城郑重承诺所售商品均为正版；如发现假冒、自印或盗印，将严格按照“假一赔十”的原则赔偿。",
                  emptySet(),
                  2000,
              ),
          "copy.commerce.cart.button.002" to CopyDefinition("结算", emptySet(), 40),
          "copy.commerce.cart.button.003" to CopyDefinition("继续逛逛", emptySet(), 40),
          "copy.commerce.cart.feedback.001" to
              CopyDefinition("已添加至购物车", emptySet(), 2000),
          "copy.commerce.cart.feedback.002" to
              CopyDefinition("当前规格已售罄", emptySet(), 2000),
          "copy.commerce.cart.feedback.003" to
              CopyDefinition("抽卡机奖品仅支持通过抽卡获得", emptySet(), 2000),
          "copy.commerce.cart.feedback.004" to
              CopyDefinition("请先选择完整规格", emptySet(), 2000),
          "copy.commerce.cart.text.001" to CopyDefinition("全选", emptySet(), 2000),
          "copy.commerce.cart.text.002" to CopyDefinition("删除", emptySet(), 2000),
          "copy.commerce.cart.text.003" to CopyDefinition("删除商品", emptySet(), 2000),
          "copy.commerce.cart.text.004" to CopyDefinition("取消", emptySet(), 2000),
          "copy.commerce.cart.text.005" to CopyDefinition("合计", emptySet(), 2000),
          "copy.commerce.cart.text.006" to
              CopyDefinition("商品数量必须大于 0", emptySet(), 2000),
          "copy.commerce.cart.text.008" to
              CopyDefinition("确定从购物车删除“{value1}”吗？", setOf("value1"), 2000),
          "copy.commerce.cart.text.009" to
              CopyDefinition("空空如也，快去逛逛吧～", emptySet(), 2000),
          "copy.commerce.cart.text.010" to
              CopyDefinition("购买数量必须大于 0", emptySet(), 2000),
          "copy.commerce.cart.title.001" to CopyDefinition("购物车", emptySet(), 2000),
          "copy.commerce.catalog.text.001" to CopyDefinition("价格", emptySet(), 2000),
          "copy.commerce.catalog.text.002" to CopyDefinition("全部", emptySet(), 2000),
          "copy.commerce.catalog.text.003" to CopyDefinition("去登录", emptySet(), 2000),
          "copy.commerce.catalog.text.004" to
              CopyDefinition("库存 {value1}", setOf("value1"), 2000),
          "copy.commerce.catalog.text.005" to CopyDefinition("推荐", emptySet(), 2000),
          "copy.commerce.catalog.text.006" to
              CopyDefinition("暂无商品", emptySet(), 2000),
          "copy.commerce.catalog.text.007" to
              CopyDefinition("暂无商品图", emptySet(), 2000),
          "copy.commerce.catalog.text.008" to CopyDefinition("查看商品", emptySet(), 2000),
          "copy.commerce.catalog.text.009" to CopyDefinition("重试", emptySet(), 2000),
          "copy.commerce.catalog.text.010" to CopyDefinition("销量", emptySet(), 2000),
          "copy.commerce.catalog.title.001" to
              CopyDefinition("全部商品", emptySet(), 2000),
          "copy.commerce.checkout.button.001" to CopyDefinition("确定", emptySet(), 40),
          "copy.commerce.checkout.fallback.001" to
              CopyDefinition("不使用优惠券", emptySet(), 2000),
          "copy.commerce.checkout.feedback.001" to
              CopyDefinition("优惠金额已更新，当前余额不足", emptySet(), 2000),
          "copy.commerce.checkout.feedback.004" to
              CopyDefinition("所选优惠券状态或适用金额已变化，请重新选择", emptySet(), 2000),
          "copy.commerce.checkout.text.001" to
              CopyDefinition("{value1}张可用", setOf("value1"), 2000),
          "copy.commerce.checkout.text.004" to CopyDefinition("优惠券", emptySet(), 2000),
          "copy.commerce.checkout.text.005" to CopyDefinition("会员折扣", emptySet(), 2000),
          "copy.commerce.checkout.text.009" to CopyDefinition("合计", emptySet(), 2000),
          "copy.commerce.checkout.text.010" to CopyDefinition("合计：", emptySet(), 2000),
          "copy.commerce.checkout.text.015" to CopyDefinition("我知道了", emptySet(), 2000),
          "copy.commerce.checkout.text.016" to
              CopyDefinition("支付处理中…", emptySet(), 2000),
          "copy.commerce.checkout.text.019" to CopyDefinition("无门槛", emptySet(), 2000),
          "copy.commerce.checkout.text.020" to
              CopyDefinition("暂无优惠券", emptySet(), 2000),
          "copy.commerce.checkout.text.021" to CopyDefinition("暂无可用", emptySet(), 2000),
          "copy.commerce.checkout.text.023" to
              CopyDefinition("本单可减 ¥{amount}", setOf("amount"), 2000),
          "copy.commerce.checkout.text.024" to CopyDefinition("查看订单", emptySet(), 2000),
          "copy.commerce.checkout.text.025" to
              CopyDefinition("满¥{amount}可用", setOf("amount"), 2000),
          "copy.commerce.checkout.text.027" to CopyDefinition("稍后处理", emptySet(), 2000),
          "copy.commerce.checkout.text.028" to CopyDefinition("立即付款", emptySet(), 2000),
          "copy.commerce.checkout.text.031" to CopyDefinition("订单已保留", emptySet(), 2000),
          "copy.commerce.checkout.text.032" to CopyDefinition("订单金额", emptySet(), 2000),
      )
}
