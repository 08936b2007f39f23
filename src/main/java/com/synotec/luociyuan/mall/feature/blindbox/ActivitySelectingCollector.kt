package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.runtime.State

import kotlinx.coroutines.flow.FlowCollector

/**
 * count must be nonzero, or the remainder throws. A negative value leaves a negative remainder, so
 * nothing is selected.
 */
private class ActivitySelectingCollector(
    private val count: Int,
    private val viewModel: BlindBoxDetailViewModel,
    private val state: State<BlindBoxDetailState>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The emitted page index wraps around the list of navigation activities.
        state.value.navigationActivities.getOrNull(value % count)?.id?.let(viewModel::selectActivity)
    }
}
