package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.TextSecondary

// The first entry lets the user pick no coupon; the rest are keyed by coupon instance id.
@Composable
fun CheckoutCouponPicker(coupons: List<CommerceCouponDto>, selected: CommerceCouponDto?, onSelect: (CommerceCouponDto?) -> Unit, modifier: Modifier = Modifier) {
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(20.rpx)) {
        item { CouponOption(null, selected == null) { onSelect(null) } }
        // The empty-state text appears below the no-coupon entry, so choosing no coupon stays
        // possible with an empty list.
        if (coupons.isEmpty()) item { Text(text = AppCopy.text("copy.commerce.checkout.text.021"), color = TextSecondary, fontSize = 26.rsp) }
        // Selection is matched by couponInstanceId rather than object equality, so a fresh copy of
        // the selected coupon still shows as checked. Ids must be unique in the list, because
        // LazyColumn rejects duplicate keys.
        items(coupons, key = { it.couponInstanceId }) { coupon -> CouponOption(coupon, selected?.couponInstanceId == coupon.couponInstanceId) { onSelect(coupon) } }
    }
}

@Composable
private fun CouponOption(dto: CommerceCouponDto?, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (dto == null) 100.rpx else 152.rpx)
            .background(if (selected) Color(0xFFFFF0F5) else Color(0xFFFFF5F8), RoundedCornerShape(20.rpx))
            .border(1.dp, if (selected) SakuraPink else Color.Transparent, RoundedCornerShape(20.rpx))
            .clickable(onClick = onClick)
            .padding(24.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.rpx)
    ) {
        if (dto != null) {
            // The fixed width keeps the titles lined up across rows whatever the amount's length.
            Text(text = "\u00a5${MoneyFormatter.yuan(dto.discountAmount)}", modifier = Modifier.width(132.rpx), color = SakuraPink, fontSize = 36.rsp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = dto?.title ?: AppCopy.text("copy.commerce.checkout.fallback.001"), fontSize = 28.rsp, fontWeight = FontWeight.SemiBold)
            if (dto != null) {
                // A threshold of zero or below is shown as having no minimum spend.
                Text(text = if (dto.thresholdAmount <= 0L) AppCopy.text("copy.commerce.checkout.text.019") else AppCopy.text("copy.commerce.checkout.text.025", "amount" to MoneyFormatter.yuan(dto.thresholdAmount).toString()), modifier = Modifier.padding(top = 8.rpx), color = TextSecondary, fontSize = 24.rsp)
                Text(text = AppCopy.text("copy.commerce.checkout.text.023", "amount" to MoneyFormatter.yuan(dto.discountAmount).toString()), modifier = Modifier.padding(top = 8.rpx), color = SakuraPink, fontSize = 22.rsp)
            }
        }
        // The check mark shares the row's click handler, so tapping either selects the same entry.
        SakuraCheck(selected, onClick)
    }
}
