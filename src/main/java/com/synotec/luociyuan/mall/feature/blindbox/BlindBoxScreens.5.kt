package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind

// Shows a prize's cover, title, specs, draw rate and drawable quantity.
@Composable
private fun ProbabilityRow(dto: BlindBoxStatisticsPrizeDto) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = dto.cover,
            contentDescription = dto.spuTitle,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp)),
        )
        // Weight 1f gives the title column all width left over, keeping the rate column at its own
        // width on the right.
        Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Text(dto.spuTitle, maxLines = 1)
            // Specs ["Red", "L"] show as "Red / L"; an empty list shows a blank line.
            Text(
                dto.specs.joinToString(" / "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            // The rate is shown as stored plus a percent sign, so 12.5 reads "12.5%".
            Text("${dto.drawRate}%", fontWeight = FontWeight.Bold)
            Text(
                AppCopy.text(
                    "copy.blindbox.shared.text.024",
                    "value1" to dto.drawableQuantity.toString(),
                ),
            )
        }
    }
}

private fun blindBoxDetailSelection(state: MutableState<Int>): Int = state.value

private fun setBlindBoxDetailSelection(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun cancelBlindBoxAgreementIfIdle(
    model: BlindBoxDetailViewModel,
    state: androidx.compose.runtime.State<BlindBoxDetailState>,
) {
    // While a submit is in flight the cancel is ignored and the agreement stays open.
    if (!blindBoxDetailState(state).submitting) model.cancelAgreement()
}

private fun dismissBlindBoxResult(
    model: BlindBoxDetailViewModel,
    openPackages: (PackageKind) -> Unit,
    state: androidx.compose.runtime.State<BlindBoxDetailState>,
) {
    // The kind is read before dismissResult runs, so the package screen opens with the kind shown
    // in the result, whatever dismissing changes in the state.
    val target = blindBoxDetailState(state).resultPackageKind
    model.dismissResult()
    openPackages(target)
}
