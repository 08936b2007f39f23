/*
 * Holds one route decision; isTest is true only when route equals ROUTE_TEST.
 */
package com.synotec.luociyuan.mall.core.route

/** 客户端路由决策结果：test 走灰度基线，prod 走线上基线。 */
data class ClientRouteDecision(
    val route: String,
    val baseUrl: String,
    val grayNote: String? = null
) {
    val isTest: Boolean get() = route == ROUTE_TEST

    companion object {
        const val ROUTE_TEST = "test"
        const val ROUTE_PROD = "prod"
    }
}
