/*
 * Lists every place the account screen can navigate to as a sealed set, so a when over it must
 * handle each case or fail to compile.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.feature.orders.OrderHubCategory

sealed interface AccountDestination {
    data object Profile : AccountDestination
    /**
     * Orders carries which status list to open, while OrderHub carries a category from the orders
     * feature.
     */
    data class Orders(val filter: AccountOrderFilter) : AccountDestination
    data class OrderHub(val category: OrderHubCategory) : AccountDestination
    data object BlindBoxOrders : AccountDestination
    data object ShipmentOrders : AccountDestination
    data object PublicOrder : AccountDestination
    data object PackageCenter : AccountDestination
    data object Addresses : AccountDestination
    data object Coupons : AccountDestination
    data object Settings : AccountDestination
    data object Favorites : AccountDestination
    data object Assets : AccountDestination
    data object Messages : AccountDestination
}
