/*
 * Not compiled (kept under src/main/uncompiled, see the README): the lazy-list items of another lottery layout
 * (join bars, invite card, tier table). Nothing calls it, and the nine composables it calls
 * (ProductVisual, DrawResultTitle, DrawResultCard, DrawDataBlock, ProgressBlock, LuckInviteCard,
 * TierTable, PaidJoinBar, FreeTaskBar) exist nowhere in the project, nor does the data they show.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.lazy.LazyListScope

// Items of the lottery content list; joined entries show the result and invite sections,
// the others show the join bars.
private fun LazyListScope.lotteryContentItems(
    joined: Boolean,
    tiers: List<Int?>,
    detail: LotteryDetailDto,
    onProductClick: () -> Unit,
    resultText: String,
    invites: List<*>,
    drawing: Boolean,
    canDraw: Boolean,
    outcome: LotteryOutcome,
    onDraw: () -> Unit,
    drawCount: Int,
    onShare: () -> Unit,
    onPrimaryAction: () -> Unit,
    onJoin: () -> Unit,
    onInvite: () -> Unit,
) {
    // The product visual is always the first row, whether or not the user has joined.
    item { ProductVisual(detail, onProductClick) }
    if (joined) {
        item { DrawResultTitle() }
        item { DrawResultCard(resultText) }
    }
    // The draw data and progress blocks appear in both states and get `joined` so they can change
    // their own content.
    item { DrawDataBlock(joined, invites, drawing, canDraw, outcome, onDraw, drawCount, detail, onShare) }
    item { ProgressBlock(joined, onPrimaryAction, onJoin, resultText) }
    if (joined) {
        item { LuckInviteCard(invites, onInvite) }
        // The tier table is added only when there are tiers, so no empty table is shown.
        if (tiers.isNotEmpty()) {
            item { TierTable(tiers) }
        }
    } else {
        item { PaidJoinBar(onJoin) }
        item { FreeTaskBar(detail) }
    }
}
