/*
 * Shows the confirmation text with the lottery's credit cost filled into copy entry 003.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
internal fun ColumnScope.LotteryConfirmDialogText(detail: LotteryDetailDto?) {
    // Shows 0 when the detail or its cost is null.
    Text(AppCopy.text("copy.lottery.text.003", "value1" to ((detail?.costCredits ?: 0L).toString())))
}
