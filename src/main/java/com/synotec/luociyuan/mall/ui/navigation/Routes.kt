/*
 * Holds the route patterns for the navigation graph and the builders that fill them in. Each
 * builder produces a string that matches its pattern's placeholders. Free-text values are
 * URL-encoded with Uri.encode, so slashes, ampersands or question marks in order numbers, URLs or
 * titles don't split the path or query. Numeric ids and enum names are inserted raw. Enum
 * arguments travel by constant name, so the receiving destination has to parse that same name.
 */
package com.synotec.luociyuan.mall.ui.navigation

import android.net.Uri

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.feature.orders.OrderHubCategory
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderFilter

object Routes {
    const val Home = "home"
    const val Catalog = "catalog"
    const val LotteryPrizes = "lottery/prizes"
    const val BlindBox = "blind-box"
    const val GroupBuy = "group-buy"
    const val Cart = "cart"
    const val Mine = "mine"
    const val ProductDetail = "product/{productId}"
    const val Login = "login?returnTo={returnTo}"
    const val Search = "search?kw={kw}"
    const val Favorites = "favorites"
    const val AddressEditor = "address/edit?addressId={addressId}"
    const val Addresses = "addresses"
    const val Coupons = "coupons"
    const val Checkout = "checkout?orderNo={orderNo}"
    const val PaymentSuccess = "checkout/success?orderNo={orderNo}&amount={amount}&method={method}"
    const val Orders = "orders?status={status}"
    const val OrderHub = "order-hub/{category}"
    const val BlindBoxOrders = "blind-box/orders"
    const val BlindBoxOrderDetail = "blind-box/order/{orderNo}"
    const val Messages = "messages"
    const val ExchangeCards = "exchange/cards"
    const val ExchangeCardPurchase = "exchange/card-purchase"
    const val OrderDetail = "order/{orderNo}"
    const val Lottery = "lottery/{lotteryId}?inviterId={inviterId}&source={source}"
    const val GroupBuyDetail = "group-buy/activity/{activityId}"
    const val BlindBoxDetail = "blind-box/activity/{activityId}"
    const val PackageCenter = "package-center?kind={kind}"
    const val PackageConfirm = "package/confirm?ids={ids}"
    const val CampaignWeb = "campaign/web?url={url}&title={title}"
    const val PackageOrders = "package/orders?filter={filter}"
    const val PackageOrderDetail = "package/order/{orderNo}"
    const val PublicOrder = "public-order"
    const val Exchange = "exchange"
    const val ExchangePublish = "exchange/publish"
    const val ExchangeDetail = "exchange/listing/{listingId}"
    const val ExchangeOrders = "exchange/orders"
    const val ExchangeOrderDetail = "exchange/order/{exchangeOrderId}"
    const val ExchangeRequests = "exchange/requests?role={role}"
    const val AccountCancel = "security/cancel"
    const val ChangePhone = "security/change-phone"
    const val ChangePassword = "security/change-password"
    const val Profile = "profile"
    const val Settings = "settings"
    const val Web = "web?url={url}&title={title}"
    /**
     * SHIPPING_ADDRESSES is a concrete route with the select flag fixed, not a pattern.
     * PACKAGE_CENTER is only an alias of the PackageCenter pattern.
     */
    const val SHIPPING_ADDRESSES = "addresses?select=true"
    const val PACKAGE_CENTER = PackageCenter

    fun product(id: Long) = "product/$id"
    fun blindBox(id: Long) = "blind-box/activity/$id"
    /**
     * Order numbers are encoded because they sit in a path segment, where a slash would add an
     * extra segment and the route would no longer match.
     */
    fun blindBoxOrder(orderNo: String) = "blind-box/order/${Uri.encode(orderNo)}"
    fun login(returnTo: String) = "login?returnTo=${Uri.encode(returnTo)}"
    /**
     * A null id becomes 0, so addressEditor() yields address/edit?addressId=0 and the argument is
     * always present.
     */
    fun addressEditor(id: Long? = null) = "address/edit?addressId=${id ?: 0L}"
    /**
     * A null order number becomes an empty value, giving checkout?orderNo= with nothing after it.
     */
    fun checkout(orderNo: String? = null) = "checkout?orderNo=${Uri.encode(orderNo.orEmpty())}"
    fun paymentSuccess(orderNo: String, amount: Long, method: String) =
        "checkout/success?orderNo=${Uri.encode(orderNo)}&amount=$amount&method=${Uri.encode(method)}"
    fun orders(status: StandardOrderStatus = StandardOrderStatus.ALL) = "orders?status=${status.name}"
    fun orderHub(category: OrderHubCategory) = "order-hub/${category.routeName}"
    fun order(orderNo: String) = "order/${Uri.encode(orderNo)}"
    fun packageCenter(kind: PackageKind = PackageKind.IN_STOCK) = "package-center?kind=${kind.name}"
    /**
     * Ids are comma-joined, so [3, 7] gives package/confirm?ids=3,7 and an empty list gives an
     * empty ids value. The confirm destination has to split on commas to recover them.
     */
    fun packageConfirm(ids: List<Long>) = "package/confirm?ids=${ids.joinToString(",")}"
    fun campaignWeb(url: String, title: String) =
        "campaign/web?url=${Uri.encode(url)}&title=${Uri.encode(title)}"
    fun packageOrders(filter: PackageOrderFilter = PackageOrderFilter.ALL) = "package/orders?filter=${filter.name}"
    fun packageOrder(orderNo: String) = "package/order/${Uri.encode(orderNo)}"
    /**
     * The default title is looked up from AppCopy at call time. Both url and title are encoded, so
     * a target URL containing & does not end the url argument early.
     */
    fun web(url: String, title: String = AppCopy.text("copy.web.text.002")) =
        "web?url=${Uri.encode(url)}&title=${Uri.encode(title)}"
    fun exchangeDetail(id: Long) = "exchange/listing/$id"
    fun exchangeOrder(id: Long) = "exchange/order/$id"
    fun exchangeRequests(role: ExchangeRequestRole) = "exchange/requests?role=${role.name}"
    /**
     * The keyword is trimmed before encoding, so " shoes " yields search?kw=shoes, and the default
     * yields an empty kw.
     */
    fun search(keyword: String = "") = "search?kw=${Uri.encode(keyword.trim())}"
    /**
     * inviterId 0 and source "direct" are sent when no value is given, so both query arguments are
     * always present in the route.
     */
    fun lottery(id: Long, inviterId: Long = 0L, source: String = "direct") =
        "lottery/$id?inviterId=$inviterId&source=${Uri.encode(source)}"
    fun groupBuy(id: Long) = "group-buy/activity/$id"
}
