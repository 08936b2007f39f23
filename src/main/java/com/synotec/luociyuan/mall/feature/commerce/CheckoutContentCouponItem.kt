/*
 * Holds a fixed string and, when invoked inside a lazy-list item, draws it as crimson text padded
 * by 32 rpx on every side.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.crimson

internal class CheckoutContentCouponItem(
    private val text: String
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Text(text, modifier = Modifier.padding(32.rpx), color = crimson)
    }
}
