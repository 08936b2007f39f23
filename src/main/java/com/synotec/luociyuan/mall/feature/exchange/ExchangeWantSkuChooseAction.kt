/*
 * Handles picking one SKU of the selected product: it passes both to onChoose, then calls
 * onDismiss, then shows a short confirmation toast.
 */
package com.synotec.luociyuan.mall.feature.exchange

import android.content.Context
import android.widget.Toast

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal class ExchangeWantSkuChooseAction(
    private val onChoose: (ExchangeWantProductDto, ExchangeWantSkuDto) -> Unit,
    private val selected: ExchangeWantProductDto,
    private val sku: ExchangeWantSkuDto,
    private val onDismiss: () -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // onChoose runs before onDismiss, so the choice is delivered before the dismissal callback
        // fires.
        onChoose(selected, sku)
        onDismiss()
        Toast.makeText(
            context,
            AppCopy.text("copy.exchange.publish.text.009"),
            Toast.LENGTH_SHORT
        ).show()
    }
}
