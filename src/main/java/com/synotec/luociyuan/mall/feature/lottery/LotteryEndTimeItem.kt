/*
 * Shows the lottery end time inside copy text 058.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
private fun LazyItemScope.LotteryEndTimeItem(detail: LotteryDetailDto?) {
    // toString on a null detail or end time yields the text "null".
    Text(AppCopy.text("copy.lottery.text.058", "value1" to detail?.endTime.toString()))
}
