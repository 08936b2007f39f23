package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.feature.commerce.CheckoutCouponPicker
import com.synotec.luociyuan.mall.ui.components.ProductImagePreview
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraColors
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

// Bottom sheet for choosing a SKU and quantity, with its coupon sheet and image preview.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GroupBuySkuSheet(
    state: GroupBuyDetailState,
    dto: GroupBuyActivityDetailDto,
    onDismiss: () -> Unit,
    onSelectSku: (Long) -> Unit,
    onSelectQuantity: (Int) -> Unit,
    onSubmit: () -> Unit,
    onSelectCoupon: (CommerceCouponDto) -> Unit,
) {
    // A null value means no preview is showing.
    val previewImage = remember { mutableStateOf<String?>(null) }
    val showCouponSheet = remember { mutableStateOf(false) }
    // Dismissal is ignored while state.submitting is true, so the sheet stays open until the
    // purchase request settles.
    ModalBottomSheet(
        onDismissRequest = { if (!state.submitting) onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)),
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(getRpx(30)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This shows the selected SKU's image. It falls back to the main image when no SKU
                // is selected or no SKU in the list matches the id. The preview opened on click
                // uses the same lookup.
                ProductImage(
                    imageUrl = state.selectedSkuId?.let { dto.skuList.firstOrNull { sku -> sku.skuId == it }?.imageUrl }
                        ?: dto.mainImage,
                    modifier = Modifier.size(getRpx(200)).background(Color(0xFFF5F5F5), RoundedCornerShape(getRpx(8))),
                    contentDescription = dto.title,
                    onClick = {
                        previewImage.value = dto.skuList.firstOrNull { it.skuId == state.selectedSkuId }?.imageUrl ?: dto.mainImage
                    },
                )
                Spacer(modifier = Modifier.width(getRpx(24)))
                Column(modifier = Modifier.weight(1f)) {
                    Text(groupBuyPriceRange(dto.minActivityPrice, dto.maxActivityPrice), fontSize = getRsp(42), color = SakuraColors.Primary, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.height(getRpx(8)))
                    // This is the activity-wide stock, not the selected SKU's stock.
                    Text("库存 ${dto.activityStock}", fontSize = getRsp(26), color = SakuraColors.TextSecondary)
                }
            }

            Spacer(modifier = Modifier.height(getRpx(24)))
            Text("选择规格", fontSize = getRsp(30), fontWeight = FontWeight.Medium)
            // The SKUs are laid out three per row.
            val skuChunks = dto.skuList.chunked(3)
            skuChunks.forEach { rowSkus ->
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(getRpx(16)),
                ) {
                    rowSkus.forEach { sku ->
                        val selected = state.selectedSkuId == sku.skuId
                        // Only SKUs with activityStock above zero are enabled. The selected
                        // highlight is still drawn from selectedSkuId, even for a disabled SKU.
                        Button(
                            onClick = { onSelectSku(sku.skuId) },
                            modifier = Modifier
                                .weight(1f)
                                .padding(top = getRpx(16)),
                            enabled = sku.activityStock > 0,
                            shape = RoundedCornerShape(getRpx(24)),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (selected) SakuraColors.Primary else Color.White,
                                contentColor = if (selected) Color.White else SakuraColors.Text,
                            ),
                            border = BorderStroke(getRpx(2), if (selected) SakuraColors.Primary else SakuraColors.Border),
                            contentPadding = PaddingValues(horizontal = getRpx(12), vertical = getRpx(20)),
                        ) {
                            Text("${sku.skuName} ¥${sku.activityPriceYuan}", fontSize = getRsp(26), maxLines = 3, textAlign = androidx.compose.ui.text.style.TextAlign.Center, lineHeight = getRsp(32))
                        }
                    }
                    // This pads a short last row with weighted spacers so every button keeps one
                    // third of the width. For example, 7 SKUs chunk into rows of 3, 3 and 1, and
                    // the last row gets 2 spacers.
                    repeat(3 - rowSkus.size) {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }

            Spacer(modifier = Modifier.height(getRpx(30)))
            Text("数量", fontSize = getRsp(30), fontWeight = FontWeight.Medium)
            // No lower or upper bound is applied here. Any limit on quantity rests with
            // onSelectQuantity.
            QuantitySelector(value = state.purchaseQuantity, onMinus = { onSelectQuantity(state.purchaseQuantity - 1) }, onPlus = { onSelectQuantity(state.purchaseQuantity + 1) })

            // The coupon entry appears only when at least one coupon is available.
            if (state.availableCoupons.isNotEmpty()) {
                com.synotec.luociyuan.mall.ui.components.SakuraButton(
                    text = if (state.selectedCoupon != null) "已选优惠券" else "选择优惠券",
                    onClick = { showCouponSheet.value = true },
                    modifier = Modifier
                        .padding(top = getRpx(24))
                        .fillMaxWidth()
                        .height(getRpx(100)),
                )
            }

            // This is disabled and shows loading while submitting, so repeated taps cannot send a
            // second order.
            com.synotec.luociyuan.mall.ui.components.SakuraButton(
                text = "立即购买",
                onClick = onSubmit,
                enabled = !state.submitting,
                loading = state.submitting,
                modifier = Modifier
                    .padding(top = getRpx(24))
                    .fillMaxWidth()
                    .height(getRpx(90)),
            )
        }
    }
    // The preview is drawn outside the bottom sheet as a one-image list starting at index 0.
    // Closing it clears previewImage.
    previewImage.value?.let { image ->
        ProductImagePreview(listOf(image), 0, dto.title, { previewImage.value = null })
    }

    // The coupon sheet is a separate ModalBottomSheet with its own state, layered over the SKU
    // sheet rather than replacing it.
    if (showCouponSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showCouponSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)),
            containerColor = Color.White,
        ) {
            Column(modifier = Modifier.padding(getRpx(32))) {
                Text(
                    text = AppCopy.text("copy.commerce.checkout.text.033"),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = getRpx(30), top = getRpx(10)),
                    fontSize = getRsp(32),
                    textAlign = TextAlign.Center,
                )
                // Picking a coupon keeps the sheet open; the button below closes it.
                com.synotec.luociyuan.mall.feature.commerce.CheckoutCouponPicker(
                    coupons = state.availableCoupons,
                    selectedCoupon = state.selectedCoupon,
                    onSelect = onSelectCoupon,
                    modifier = Modifier.height(getRpx(720)),
                )
                // This only closes the sheet. The choice was already passed through onSelectCoupon
                // when it was made.
                com.synotec.luociyuan.mall.ui.components.SakuraButton(
                    text = AppCopy.text("copy.commerce.checkout.button.001"),
                    onClick = { showCouponSheet.value = false },
                    modifier = Modifier
                        .padding(top = getRpx(24))
                        .fillMaxWidth()
                        .height(getRpx(72)),
                    loading = false,
                )
            }
        }
    }
}

/**
 * Equal bounds show a single price. Otherwise both bounds are joined with "~".
 */
private fun groupBuyPriceRange(min: Long, max: Long): String {
    return if (min == max) "¥${MoneyFormatter.yuan(min)}" else "¥${MoneyFormatter.yuan(min)} ~ ¥${MoneyFormatter.yuan(max)}"
}
