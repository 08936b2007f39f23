/*
 * Turns a per-address content-type function into an index-based one by looking the index up in the
 * captured list; an out-of-range index throws.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressListContentTypeLambda(
    private val contentType: (MemberAddress) -> Any?,
    private val items: List<MemberAddress>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
