/*
 * Key function that returns null for every item, so it supplies no custom key.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

internal object PackageCouponItemsDefaultKey : Function1<Any?, Any?> {

    override fun invoke(it: Any?): Any? = null
}
