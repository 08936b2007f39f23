/*
 * Key function that ignores its argument and always returns null.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import kotlin.jvm.functions.Function1

private object GroupBuyNullItemKey : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = null
}
