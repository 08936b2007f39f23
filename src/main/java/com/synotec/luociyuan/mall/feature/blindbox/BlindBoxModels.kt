/*
 * Maps a polled draw order and the elapsed time to the next polling step, checking the result
 * first, then failure status 3 or 4, then the timeout.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal fun decideDrawPoll(
    order: BlindBoxDrawOrderDto,
    elapsedMillis: Long,
    timeoutMillis: Long = 15_000L,
): DrawPollDecision = when {
    order.resultAvailable -> DrawPollDecision.Complete
    order.status == 3 || order.status == 4 -> DrawPollDecision.TerminalFailure(
        order.failReason?.takeIf { it.isNotBlank() } ?: order.statusText,
    )
    elapsedMillis >= timeoutMillis -> DrawPollDecision.TimedOut
    else -> DrawPollDecision.Continue
}
