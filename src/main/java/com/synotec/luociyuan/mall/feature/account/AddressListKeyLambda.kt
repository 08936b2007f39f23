/*
 * Turns a per-address key function into an index-based one over the captured list; an index
 * outside that list throws.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressListKeyLambda(
    private val key: (MemberAddress) -> Any,
    private val items: List<MemberAddress>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
