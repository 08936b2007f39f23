// Data kinds of the mall backend stand-in (seeded from stubs/seed.json, then changed by requests);
// written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

class Tenant(val id: Long = 0, val tenantName: String = "", val tenantAlias: String = "", val business: Int? = null,
             val industry: Int? = null, val tenantParentId: String = "27", val tenantLevel: Int = 2, val status: Int = 1)
class Category(val id: Long = 0, val parentId: Long = 0, val title: String = "", val cover: String? = null,
               val status: Int = 1, val type: Int = 1, val sort: Int = 0)
class Article(val id: Long = 0, val tenantId: Long? = null, val storeId: Long? = null, val type: Int? = 1, val category: Int = 10,
              val title: String = "", val description: String? = null, val cover: String? = null, val appId: String? = null,
              val jumpUrl: String? = null, val isShow: Int = 1, val sort: Int = 0)
class Area(val id: Long = 0, val parentId: Long = 0, val name: String = "", val level: Int? = null, val code: String? = null)
class Sku(val id: Long = 0, val specsTitle: List<String> = emptyList(), val cover: String? = null, val originAmount: Long = 0,
          val actualAmount: Long = 0, var stock: Long = 0, val status: Int = 1, val code: String? = null, val weight: Long? = null)
class Product(val id: Long = 0, val title: String = "", val categoryId: Long? = null, val channel: String = "mall",
              val images: List<String> = emptyList(), val description: String = "", val specNames: List<String> = emptyList(),
              val isPreSale: Int = 0, val expectedArrivalDate: String? = null, val status: Int = 1, var saleCount: Long = 0,
              val createdAt: String = "", val sort: Int = 0, val limitBuyQuantity: Long? = null, val skus: List<Sku> = emptyList())
class Level(val id: Long = 0, val name: String = "", val cover: String? = null, val fontColor: String? = null,
            val isCustom: Int = 1, val sort: Int = 0)
class Member(val id: Long = 0, val uuid: String = "", var mobile: String = "", var password: String? = null,
             var nick: String? = null, var avatar: String? = null, var sex: Int = 0, var birthday: String? = null,
             var balance: Long = 0, var credits: Long = 0, var levelId: Long = 0, val identity: Int = 1,
             var cancelStatus: String = "", var cancelEffectiveAt: String? = null, var openid: String? = null)
class Address(val id: Long = 0, var memberId: Long = 0, var groupId: Long = 27, var aliasName: String = "", var name: String = "",
              var mobile: String = "", var province: String = "", var provinceCode: String = "", var city: String = "",
              var cityCode: String = "", var district: String = "", var districtCode: String = "", var address: String = "",
              var isDefault: Int = 0, var images: String = "", var identity: Int = 1)
/** scope: mall | blindbox | groupbuy | shipping | all (all = every kind except shipping). type 1 = amount off. */
class CouponDef(val id: Long = 0, val title: String = "", val subtitle: String? = null, val type: Int = 1,
                val deductionAmount: Long = 0, val thresholdAmount: Long = 0, val scope: String = "all", val status: Int = 1,
                val isUsedFree: Int = 0, val usedFree: Long = 0)
/** status 1 unused, 2 used, 3 expired. usedBy = the order that holds it. */
class Coupon(val id: Long = 0, val couponId: Long = 0, val memberId: Long = 0, val instanceCode: String = "", var status: Int = 1,
             val validStartTime: String = "", val validEndTime: String = "", var usedBy: String? = null)
/** A held goods unit (a standard sub-order). state 1 held, 2 in a shipment order, 3 shipped. source 1 mall, 2 exchange, 3 blind box, 4 group buy, 5 lottery, 6 public order. */
class Holding(val id: Long = 0, var memberId: Long = 0, val subOrderNo: String = "", val stdOrderNo: String? = null,
              val skuId: Long = 0, val num: Int = 1, val amount: Long = 0, val source: Int = 1, var obtainedVia: Int = 1,
              val isPreSale: Int = 0, var arrivedAt: String? = null, val createdAt: String = "",
              var storageExpireAt: String? = null, var state: Int = 1)
class BlindPrize(val skuId: Long = 0, val quantity: Int = 0, var remaining: Int = 0, val weight: Int = 1, val isGrandPrize: Int = 0)
/** status 1 on sale, 2 off sale; saleMode 1 spot, 2 pre-sale. */
class BlindActivity(val id: Long = 0, val title: String = "", val categoryId: Long? = null, val tagIds: List<Long> = emptyList(),
                    val tagTitles: List<String> = emptyList(), val cover: String? = null, val detailCover: String? = null,
                    val description: String? = null, val drawPrice: Long = 0, val saleMode: Int = 1,
                    val expectedArrivalDate: String? = null, val status: Int = 1, val sort: Int = 0,
                    val drawCounts: List<Int> = listOf(1, 3, 5, 10), val createdAt: String = "",
                    val prizes: List<BlindPrize> = emptyList())
class GroupSku(val skuId: Long = 0, val groupPrice: Long = 0, val totalStock: Long = 0, var soldCount: Long = 0,
               val limitPerMember: Long = 0, val status: Int = 1)
class GroupActivity(val id: Long = 0, val title: String = "", val cover: String? = null, val spuId: Long = 0, val status: Int = 1,
                    val startAt: String? = null, val endAt: String? = null, val isPreSale: Int = 0,
                    val expectedArrivalDate: String? = null, val description: String = "", var groupRounds: Long = 1,
                    val createdAt: String = "", val skus: List<GroupSku> = emptyList())
/** prizeType physical (skuId becomes a holding) | credits | coupon (couponId). stock -1 = unlimited. */
class LotteryPrize(val id: Long = 0, val title: String = "", val cover: String? = null, val price: Long = 0,
                   val prizeType: String = "physical", val creditsNum: Long = 0, val weight: Int = 1, var stock: Int = -1,
                   val skuId: Long? = null, val couponId: Long? = null)
/** freeDraws per member, inviteBonus extra draws for the inviter per new joiner; missWeight = odds of no prize. */
class Lottery(val id: Long = 0, val title: String = "", val description: String? = null, val lotteryType: String = "wheel",
              val costCredits: Long = 0, val startTime: String = "", val endTime: String = "", val status: Int = 1,
              val shareImage: String? = null, val freeDraws: Int = 1, val inviteBonus: Int = 1, val missWeight: Int = 0,
              val prizes: List<LotteryPrize> = emptyList())
class LotteryPlayer(val lotteryId: Long, val memberId: Long, var inviterId: Long = 0, var source: String = "direct",
                    var bonus: Int = 0, var freeUsed: Int = 0, val joinedAt: String = "")
class LotteryWin(val id: Long, val lotteryId: Long, val prizeId: Long, val memberId: Long, val status: Int, val statusText: String,
                 val prizeCode: String?, val createdAt: String)
class Want(val skuId: Long = 0, val spuId: Long = 0, val quantity: Int = 1)
/** status 1 open, 2 dealt, 3 withdrawn. */
class Listing(val id: Long = 0, val memberId: Long = 0, var version: Long = 1, val offerIds: List<Long> = emptyList(),
              val wants: List<Want> = emptyList(), val allowMagicCard: Int = 0, val accessPassword: String? = null,
              var status: Int = 1, val createdAt: String = "")
/** status 1 pending, 2 accepted, 3 rejected, 4 cancelled, 5 expired. */
class ExRequest(val id: Long, val listingId: Long, val memberId: Long, var version: Long, val subOrderIds: List<Long>,
                val magicCardIds: List<Long>, var status: Int = 1, var rejectReason: String? = null,
                var exchangeOrderId: Long? = null, val createdAt: String)
class ExOrder(val id: Long, val orderNo: String, val listingId: Long, val requestId: Long, val sellerId: Long, val buyerId: Long,
              val sellerItems: List<Map<String, Any?>>, val buyerItems: List<Map<String, Any?>>, val magicCardCount: Int,
              val createdAt: String)
/** status 1 usable, 2 used, 3 expired. */
class MagicCard(val id: Long = 0, var memberId: Long = 0, val cardNo: String = "", var status: Int = 1,
                val source: String = "system", val expiredAt: String? = null, val createdAt: String = "")
class CardProduct(val id: Long = 1, val title: String = "", val unitPrice: Long = 0, var stock: Int = 0,
                  val maxQuantityPerOrder: Int = 10, val saleEnabled: Int = 1)
class Message(val id: Long = 0, val memberId: Long = 0, val category: String = "billing", val title: String = "",
              val content: String = "", val createdAt: String = "", var unread: Boolean = true)
class ConsentDoc(val documentType: String = "", val documentVersion: String = "", val title: String = "", val content: String = "",
                 val contentType: String = "text/plain")
class VersionInfo(val enabled: Boolean = true, val latestVersion: String = "", val latestBuild: Long = 0,
                  val minSupportedBuild: Long = 1, val forceUpdate: Boolean = false, val title: String? = null,
                  val releaseNotes: String? = null, val downloadUrl: String? = null, val minOsVersion: Int = 0,
                  val checkIntervalSeconds: Long = 300)
class PayConfig(val wxAppId: String = "", val wxPartnerId: String = "", val alipayAppId: String = "", val signKey: String = "",
                val paymentTimeoutMinutes: Long = 15)
class ShippingConfig(val baseFee: Long = 800, val perItemFee: Long = 100, val remoteProvinces: List<String> = emptyList(),
                     val remoteExtra: Long = 1500, val guardPermille: Long = 10, val internationalProvinces: List<String> = emptyList(),
                     val internationalPerItem: Long = 2000, val itemWeight: Long = 300)
class PublicOrder(val orderNo: String = "", val skuId: Long = 0, val num: Int = 1, var redeemedBy: Long? = null)
class RouteConfig(val route: String = "prod", val grayNote: String? = null, val baseUrl: String? = null)
class CartLine(val id: Long, val memberId: Long, val spuId: Long, val skuId: Long, var num: Int, var checked: Int, val createdAt: String)
class SmsCode(val mobile: String, val scene: String, val code: String, val sentAt: Long, var used: Boolean = false)
class Upload(val name: String, val contentType: String, val bytes: ByteArray)

/** One bought line of a standard order (a unit price and a count). */
class OrderLine(val id: Long, val orderSubNo: String, val spuId: Long, val skuId: Long, val num: Int, val amount: Long,
                var holdingIds: List<Long> = emptyList())
/** Standard order: mall (source 1), blind-box result (3), group buy (4). status as StandardOrderStatus. */
class StdOrder(val id: Long, val orderNo: String, val memberId: Long, val source: Int, val lines: List<OrderLine>,
               val originAmount: Long, val couponAmount: Long, val amount: Long, val couponInstanceId: Long?,
               var payType: Int, var channel: String, var status: Int, val createdAt: String, val paymentExpiredAt: Long,
               var paymentAt: String? = null, val groupActivityId: Long? = null)
/** status 1 pending, 2 success, 3 timeout, 4 failed. */
class BlindOrder(val id: Long, val orderNo: String, val memberId: Long, val activityId: Long, val drawCount: Int,
                 val unitPrice: Long, val couponInstanceId: Long?, val couponId: Long?, val couponAmount: Long, val amount: Long,
                 var payType: Int, var channel: String, var status: Int, val createdAt: String, val paymentExpiredAt: Long,
                 var paymentAt: String? = null, var completedAt: String? = null, var stdOrderNo: String? = null,
                 var failReason: String? = null, var prizes: List<DrawnPrize> = emptyList())
class DrawnPrize(val drawIndex: Int, val skuId: Long, val holdingId: Long, val isGrandPrize: Int)
/** Shipment order; status as PackageOrderStatus (1 pending … 4 finished, 6 timeout, 7 cancelled). */
class PackageOrder(val id: Long, val orderNo: String, val memberId: Long, val subOrderIds: List<Long>, val address: Address,
                   val expressAmount: Long, val guardAmount: Long, val internationalAmount: Long, val couponInstanceId: Long?,
                   val couponTitle: String?, val couponAmount: Long, val amount: Long, val requestId: String?,
                   var channel: String, var status: Int, val createdAt: String, val paymentExpiredAt: Long,
                   var paymentAt: String? = null, var deliveredAt: String? = null, var receivedAt: String? = null,
                   var expressCompany: String? = null, var expressCompanyName: String? = null, var expressNo: String? = null)
/** Magic-card purchase; status 1 pending, 2 paid, 3 closed. */
class CardOrder(val id: Long, val orderNo: String, val memberId: Long, val quantity: Int, val unitPrice: Long, val amount: Long,
                var payType: Int, var channel: String, var status: Int, val createdAt: String, val paymentExpiredAt: Long,
                var paymentAt: String? = null, var failReason: String? = null)
class ConsentRecord(val memberId: Long, val tenantId: String, val body: Map<String, Any?>, val receivedAt: String)
/** A device registered for push: the installation's credentials, its push client id and the member it serves. */
class PushBinding(val bindingId: String, val version: Long, val memberId: Long, val installationId: String,
                  val installationSecret: String, val cid: String, val leaseExpiresAt: Long)
class TrackEvent(val memberId: Long?, val body: Map<String, Any?>, val receivedAt: String)

/** Everything stubs/seed.json may hold; read by Moshi. */
class Seed(
    val tenants: List<Tenant> = emptyList(), val categories: List<Category> = emptyList(), val articles: List<Article> = emptyList(),
    val meta: Map<String, Any?> = emptyMap(), val areas: List<Area> = emptyList(), val products: List<Product> = emptyList(),
    val levels: List<Level> = emptyList(), val members: List<Member> = emptyList(), val addresses: List<Address> = emptyList(),
    val couponDefs: List<CouponDef> = emptyList(), val coupons: List<Coupon> = emptyList(), val holdings: List<Holding> = emptyList(),
    val blindBoxes: List<BlindActivity> = emptyList(), val groupBuys: List<GroupActivity> = emptyList(),
    val lotteries: List<Lottery> = emptyList(), val listings: List<Listing> = emptyList(), val magicCards: List<MagicCard> = emptyList(),
    val cardProduct: CardProduct = CardProduct(), val messages: List<Message> = emptyList(),
    val consentDocuments: List<ConsentDoc> = emptyList(), val copyTexts: Map<String, String> = emptyMap(),
    val version: VersionInfo = VersionInfo(), val payment: PayConfig = PayConfig(), val shipping: ShippingConfig = ShippingConfig(),
    val publicOrders: List<PublicOrder> = emptyList(), val clientRoute: RouteConfig = RouteConfig(),
    val floatWindowEnabled: Boolean = false, val shareImage: String = "static/share.png",
)
