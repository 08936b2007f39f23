/*
 * Shows the lottery start time in copy text 026, with 12 dp of padding above it.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
private fun LazyItemScope.LotteryStartTimeItem(detail: LotteryDetailDto?) {
    Text(
        AppCopy.text("copy.lottery.text.026", "value1" to detail?.startTime.toString()),
        modifier = Modifier.padding(top = 12.dp),
    )
}
