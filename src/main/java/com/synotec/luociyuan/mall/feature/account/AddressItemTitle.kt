/*
 * Composable that draws the given text in the crimson theme color; it uses nothing from its
 * LazyItemScope receiver.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.ui.theme.crimson

@Composable
private fun LazyItemScope.AddressItemTitle(text: String) {
    Text(text, color = crimson)
}
