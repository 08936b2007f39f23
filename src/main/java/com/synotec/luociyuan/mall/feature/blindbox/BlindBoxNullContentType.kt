/*
 * Ignores its argument and always returns null, so its inferred type is Nothing?.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxNullContentType(it: Any?) = null
