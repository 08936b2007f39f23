/*
 * Drives a lottery screen by holding one LotteryState in a StateFlow and replacing it with copies
 * as loads, joins and draws finish. Construction calls refresh, which loads the detail and stops
 * with a message unless the lottery is open. For an open lottery it attempts the join at most once
 * per view model, then fetches prizes, draw count and wins concurrently. requestDraw checks
 * canDraw and asks for confirmation when no draws remain but a credit cost is set;
 * confirmCreditDraw then runs the private draw, which maps the returned prize id to an outcome and
 * re-fetches count and wins. The other public methods only toggle dialog flags or clear one-shot
 * fields.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * lotteryId keys every repository call, while inviterId and source are used only for the join.
 */
class LotteryViewModel(
    private val repository: LotteryDataSource,
    private val lotteryId: Long,
    private val inviterId: Long,
    private val source: String,
) : ViewModel() {
    private val _state = MutableStateFlow(LotteryState())
    val state: StateFlow<LotteryState> = _state.asStateFlow()
    /**
     * Set before join is called, so a failed join is not retried on later refreshes.
     */
    private var joinAttempted: Boolean = false
    private var refreshJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // A refresh that is still running makes this call a no-op, so repeated calls never run
        // overlapping loads; a finished or cancelled job lets a new one start.
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, message = null)
            try {
                val detail: LotteryDetailDto = repository.detail(lotteryId)
                val availability: LotteryAvailability = lotteryAvailability(detail)
                _state.value = _state.value.copy(
                    detail = detail,
                    availability = availability,
                )
                // For a lottery that is not open, detail and availability are kept but prizes,
                // count and wins are not fetched, and the copy text matching the availability
                // becomes the message.
                if (availability != LotteryAvailability.OPEN) {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        message = when (availability) {
                            LotteryAvailability.NOT_STARTED -> AppCopy.text("copy.lottery.text.045")
                            LotteryAvailability.ENDED -> AppCopy.text("copy.lottery.text.046")
                            LotteryAvailability.DISABLED -> AppCopy.text("copy.lottery.text.048")
                            LotteryAvailability.OPEN -> null
                        },
                    )
                    return@launch
                }
                if (!joinAttempted) {
                    joinAttempted = true
                    // A blank source is sent as "direct".
                    repository.join(lotteryId, inviterId, source.ifBlank { "direct" })
                }
                // coroutineScope waits for all three async calls; if any one throws, the others
                // are cancelled and the error reaches the catch below, leaving the earlier lists
                // unchanged.
                val data: Triple<List<LotteryPrizeDto>, Int, List<LotteryWinDto>> = coroutineScope {
                    val prizesDeferred: Deferred<List<LotteryPrizeDto>> = async {
                        repository.prizes(lotteryId)
                    }
                    val countDeferred: Deferred<Int> = async {
                        repository.drawCount(lotteryId)
                    }
                    val winsDeferred: Deferred<List<LotteryWinDto>> = async {
                        repository.wins(lotteryId).list
                    }
                    Triple(
                        prizesDeferred.await(),
                        countDeferred.await(),
                        winsDeferred.await(),
                    )
                }
                _state.value = _state.value.copy(
                    isLoading = false,
                    prizes = data.first,
                    drawCount = data.second,
                    wins = data.third,
                )
            } catch (error: Throwable) {
                // Failures from detail or join land here too; a detail already stored stays in the
                // state.
                _state.value = _state.value.copy(
                    isLoading = false,
                    message = error.toUserMessage(),
                )
            }
        }
    }

    fun requestDraw() {
        val current: LotteryState = _state.value
        // When drawing is not allowed, the message depends on whether the lottery is open.
        if (!current.canDraw) {
            _state.value = current.copy(
                message = if (current.availability == LotteryAvailability.OPEN) {
                    AppCopy.text("copy.lottery.text.004")
                } else {
                    AppCopy.text("copy.lottery.text.047")
                },
            )
            return
        }
        // Example: drawCount 0 and costCredits 10 shows the confirm dialog instead of drawing,
        // while drawCount 0 with a null or zero cost goes straight to draw.
        if (current.drawCount <= 0 && (current.detail?.costCredits ?: 0L) > 0L) {
            _state.value = current.copy(showDrawConfirm = true)
            return
        }
        draw()
    }

    /**
     * draw re-checks drawing and availability itself, so confirming after the lottery has closed
     * does nothing.
     */
    fun confirmCreditDraw() {
        _state.value = _state.value.copy(showDrawConfirm = false)
        draw()
    }

    fun cancelCreditDraw() {
        _state.value = _state.value.copy(showDrawConfirm = false)
    }

    fun showRules() {
        _state.value = _state.value.copy(showRules = true)
    }

    fun hideRules() {
        _state.value = _state.value.copy(showRules = false)
    }

    fun showWins() {
        _state.value = _state.value.copy(showWins = true)
    }

    fun hideWins() {
        _state.value = _state.value.copy(showWins = false)
    }

    fun dismissOutcome() {
        _state.value = _state.value.copy(outcome = null)
    }

    fun consumeMessage() {
        _state.value = _state.value.copy(message = null)
    }

    private fun draw() {
        val current: LotteryState = _state.value
        // drawing is set synchronously before the launch, so a second tap is ignored while a draw
        // is in flight.
        if (current.drawing || current.availability != LotteryAvailability.OPEN) return
        _state.value = current.copy(drawing = true, message = null)
        viewModelScope.launch {
            try {
                val prizeId: Long = repository.draw(lotteryId)
                // Looked up in the prizes loaded by refresh; if that list is empty or lacks the
                // id, the outcome becomes Recorded.
                val prize: LotteryPrizeDto? = _state.value.prizes.firstOrNull { it.id == prizeId }
                val outcome: LotteryOutcome = when {
                    // A prize id of 0 counts as no prize and is checked before the lookup result.
                    prizeId == 0L -> LotteryOutcome.NoPrize
                    prize != null -> LotteryOutcome.Won(prize)
                    else -> LotteryOutcome.Recorded(prizeId)
                }
                // The outcome is published before count and wins are re-fetched, so it still shows
                // if that fetch fails.
                _state.value = _state.value.copy(
                    outcome = outcome,
                )
                val refreshed: Pair<Int, List<LotteryWinDto>> = coroutineScope {
                    val countDeferred: Deferred<Int> = async {
                        repository.drawCount(lotteryId)
                    }
                    val winsDeferred: Deferred<List<LotteryWinDto>> = async {
                        repository.wins(lotteryId).list
                    }
                    countDeferred.await() to winsDeferred.await()
                }
                _state.value = _state.value.copy(
                    drawing = false,
                    drawCount = refreshed.first,
                    wins = refreshed.second,
                )
            } catch (error: Throwable) {
                // drawing is cleared on any failure so the user can try again; an outcome already
                // set is left in place.
                _state.value = _state.value.copy(
                    drawing = false,
                    message = error.toUserMessage(),
                )
            }
        }
    }

}
