/*
 * A key function that ignores its item and always returns null.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

object PackageOrderDetailDefaultKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null

}
