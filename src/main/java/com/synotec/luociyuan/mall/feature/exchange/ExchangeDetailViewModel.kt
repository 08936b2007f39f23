/*
 * Drives the detail screen for one exchange listing: it loads the listing, lets the user pick
 * which of their holds to offer, and submits the exchange. All screen state lives in one state
 * flow, and each change writes a copy of it. The loading, selecting and submitting flags block
 * overlapping actions. reloadSelection fetches the listing and all holds, then updateSelection
 * recomputes the eligible holds and drops any selection no longer allowed. submit fetches both
 * again before applying, so a selection that has gone stale fails instead of being sent.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeDetailViewModel(
    private val listingId: Long,
    private val repository: ExchangeSelectionDataSource
) : ViewModel() {
    private val _state = MutableStateFlow(ExchangeDetailState())
    val state: StateFlow<ExchangeDetailState> = _state.asStateFlow()

    init {
        // Starts the first load as soon as the view model is built.
        refresh()
    }

    fun refresh() {
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            runCatching {
                // Once holds have been loaded or any is selected, a refresh reloads the holds as
                // well, so the selection is checked again; otherwise only the listing detail is
                // fetched.
                if (_state.value.eligibleHolds.isNotEmpty() || _state.value.selectedHoldIds.isNotEmpty()) {
                    reloadSelection()
                } else {
                    val current = _state.value
                    val detail = repository.listingDetail(listingId)
                    _state.value = current.copy(detail = detail)
                }
            }
                .onSuccess { _state.value = _state.value.copy(loading = false) }
                .onFailure { error ->
                    _state.value = _state.value.copy(loading = false, error = error.toUserMessage())
                }
        }
    }

    fun beginSelection() {
        // Ignores a second request while one is running or a submit is in flight.
        if (_state.value.selecting || _state.value.submitting) return
        _state.value = _state.value.copy(selecting = true, error = null)
        viewModelScope.launch {
            runCatching { reloadSelection() }
                .onSuccess { _state.value = _state.value.copy(selecting = false) }
                .onFailure { error ->
                    _state.value = _state.value.copy(selecting = false, error = error.toUserMessage())
                }
        }
    }

    fun toggleHold(hold: ExchangeHoldDto) {
        val current = _state.value
        if (current.loading || current.selecting || current.submitting) return

        // Looks the hold up by subOrderId in the latest loaded list, so selectability comes from
        // fresh data rather than the passed copy, and unknown holds are ignored.
        val liveHold = current.eligibleHolds.firstOrNull { it.subOrderId == hold.subOrderId } ?: return
        if (!liveHold.isSelectable) return

        val next = current.selectedHoldIds.toMutableSet()
        // add returns false for an id already present, so tapping a selected hold deselects it.
        if (!next.add(hold.subOrderId)) {
            next.remove(hold.subOrderId)
        } else {
            // Caps selections per SKU at the quantity the listing wants. A SKU missing from wants
            // gives 0, so any selection of it is undone. Example: wants 2 of SKU A with two A
            // holds selected; a third tap counts 3 > 2 and is removed.
            val requestedQuantity = current.detail?.wants
                ?.firstOrNull { it.skuId == hold.skuId }
                ?.quantity
                ?: 0
            val selectedSameSku = current.eligibleHolds.count { it.subOrderId in next && it.skuId == hold.skuId }
            if (selectedSameSku > requestedQuantity) {
                next.remove(hold.subOrderId)
            }
        }
        _state.value = current.copy(selectedHoldIds = next)
    }

    fun submit() {
        if (_state.value.loading || _state.value.submitting || _state.value.selecting) return

        // Captured before launching, so the set submitted is the one shown at tap time.
        val selectedHoldIds = _state.value.selectedHoldIds
        _state.value = _state.value.copy(
            submitting = true,
            error = null,
            message = null
        )

        viewModelScope.launch {
            runCatching {
                val detail = repository.listingDetail(listingId)
                val holds = repository.allHolds().also { updateSelection(detail, it) }
                val selectedHolds = holds.filter { it.subOrderId in selectedHoldIds }
                // Fails if any selected id is no longer among the user's holds.
                check(selectedHolds.size == selectedHoldIds.size) {
                    AppCopy.text("copy.exchange.detail.text.018")
                }

                val cards = repository.cards()
                // getOrThrow sends a failed preparation down the onFailure path.
                val selection = prepareExchangeSelection(detail, selectedHolds, cards).getOrThrow()
                repository.apply(detail, selection)
            }.onSuccess {
                _state.value = _state.value.copy(
                    selectedHoldIds = emptySet(),
                    submitting = false,
                    message = AppCopy.text("copy.exchange.detail.feedback.002")
                )
                // Selection is now empty, but loaded holds are usually present, so this refresh
                // reloads both listing and holds.
                refresh()
            }.onFailure { error ->
                val baseMessage = error.toUserMessage()
                // Tries to resync the selection after a failure; if that also fails, the original
                // message is wrapped in a different text.
                val message = runCatching { reloadSelection() }
                    .fold(
                        onSuccess = { baseMessage },
                        onFailure = {
                            AppCopy.text(
                                "copy.exchange.detail.text.006",
                                "error_message" to baseMessage
                            )
                        }
                    )
                _state.value = _state.value.copy(
                    submitting = false,
                    error = message
                )
            }
        }
    }

    private suspend fun reloadSelection() {
        val detail = repository.listingDetail(listingId)
        val holds = repository.allHolds()
        updateSelection(detail, holds)
    }

    private fun updateSelection(detail: ExchangeListingDto, holds: List<ExchangeHoldDto>) {
        val matchingHolds = matchingExchangeHolds(detail, holds)
        val nextSelectedIds = retainSelectableExchangeIds(_state.value.selectedHoldIds, matchingHolds)
        // Set comparison, so a reordered but equal selection does not count as changed.
        val changed = nextSelectedIds != _state.value.selectedHoldIds
        _state.value = _state.value.copy(
            detail = detail,
            eligibleHolds = matchingHolds,
            selectedHoldIds = nextSelectedIds,
            error = if (changed) {
                AppCopy.text("copy.exchange.detail.text.030")
            } else {
                // Keeps any existing error when the selection survived unchanged.
                _state.value.error
            }
        )
    }

    /**
     * Called once the feedback message has been shown, so it is not shown again.
     */
    fun clearMessage() {
        _state.value = _state.value.copy(message = null)
    }
}
