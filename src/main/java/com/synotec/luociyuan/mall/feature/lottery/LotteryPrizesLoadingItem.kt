/*
 * Shows a centered spinner at the list's end and asks the view model for the next page of wins.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.ui.components.getRpx

@Composable
internal fun LazyItemScope.LotteryPrizesLoadingItem(viewModel: LotteryPrizesViewModel, state: State<LotteryPrizesState>) {
    // The effect is keyed on the win count, so it runs when the item first appears and again each
    // time the count changes while the item stays shown. For example, going from 20 to 40 wins
    // calls loadMore again.
    LaunchedEffect(state.value.wins.size) {
        viewModel.loadMore()
    }
    Box(
        modifier = Modifier.fillMaxWidth().padding(getRpx(24)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(modifier = Modifier.size(getRpx(36)))
    }
}
