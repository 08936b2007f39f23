/*
 * Top-level lambda that maps a MemberAddress to its Long id.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private val addressIdGetter: (MemberAddress) -> Long = { it.id }
