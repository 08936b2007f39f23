/*
 * Click handler for a wanted product: a product with an empty SKU list only shows a short toast,
 * and any other product becomes the value of productState.
 */
package com.synotec.luociyuan.mall.feature.exchange

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal class ExchangeWantProductClickAction(
    private val item: ExchangeWantProductDto,
    private val context: Context,
    private val productState: MutableState<ExchangeWantProductDto?>
) : () -> Unit {
    override fun invoke() {
        // productState stays unchanged when there are no SKUs, so such a product is never
        // selected.
        if (item.skuList.isEmpty()) Toast.makeText(
            context,
            AppCopy.text("copy.exchange.publish.text.024"),
            Toast.LENGTH_SHORT
        ).show() else productState.value = item
    }
}
