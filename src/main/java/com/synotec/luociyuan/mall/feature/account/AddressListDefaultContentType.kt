/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.synotec.luociyuan.mall.feature.account

@Suppress("FunctionName")
private fun AddressListDefaultContentType(item: Any?): Nothing? = null
