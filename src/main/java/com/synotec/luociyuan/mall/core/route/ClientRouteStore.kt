/*
 * Storage contract for the last route name, where lastRoute may return null.
 */
package com.synotec.luociyuan.mall.core.route

interface ClientRouteStore {
    fun lastRoute(): String?
    fun saveRoute(route: String)
}
