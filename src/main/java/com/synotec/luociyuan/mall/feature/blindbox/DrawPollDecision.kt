/*
 * Closed set of four results a poll check can yield; only the failure carries a message.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal sealed interface DrawPollDecision {
    data object Complete : DrawPollDecision
    data object TimedOut : DrawPollDecision
    data class TerminalFailure(val message: String) : DrawPollDecision
    data object Continue : DrawPollDecision
}
