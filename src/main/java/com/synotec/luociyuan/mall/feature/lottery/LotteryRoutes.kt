/*
 * Two composable routes connect the lottery screens to navigation. Each one builds a ViewModel
 * factory from the shared repository, gets its ViewModel from the current store owner and passes
 * it to its screen along with navigation callbacks. The lottery route also turns the screen's
 * share request into a LotterySharePayload, mixing screen data with route arguments.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
fun LotteryRoute(
    dependencies: LotteryFeatureDependencies,
    lotteryId: Long,
    inviterId: Long = 0L,
    source: String = "direct",
    memberId: Long? = null,
    onBack: () -> Unit,
    onOpenPrizes: () -> Unit,
    onShare: (LotterySharePayload) -> Unit,
    modifier: Modifier = Modifier,
) {
    // memberId is left out of the keys because the ViewModel never receives it.
    val factory = remember(dependencies, lotteryId, inviterId, source) {
        ViewModelFactory {
            LotteryViewModel(
                repository = dependencies.repository,
                lotteryId = lotteryId,
                inviterId = inviterId,
                source = source,
            )
        }
    }
    // The key holds every constructor argument, so another lottery, inviter or source in the same
    // store owner gets its own ViewModel rather than the cached one.
    val viewModel: LotteryViewModel = viewModel(
        key = "lottery-$lotteryId-$inviterId-$source",
        factory = factory,
    )
    
    // The share callback falls back to the route's lotteryId when detail.id is 0, so detail.id 0
    // with lotteryId 42 shares 42. inviterId is filled from memberId, not from the inviterId this
    // route was opened with.
    LotteryScreen(
        viewModel = viewModel,
        onBack = onBack,
        onOpenPrizes = onOpenPrizes,
        onShare = { detail ->
            onShare(
                LotterySharePayload(
                    lotteryId = detail.id.takeIf { it != 0L } ?: lotteryId,
                    title = detail.title,
                    imageUrl = detail.shareImage,
                    inviterId = memberId,
                )
            )
        },
        modifier = modifier,
    )
}

@Composable
fun LotteryPrizesRoute(
    dependencies: LotteryFeatureDependencies,
    onBack: () -> Unit,
    onOpenCoupons: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val factory = remember(dependencies) {
        ViewModelFactory {
            LotteryPrizesViewModel(
                repository = dependencies.repository
            )
        }
    }
    // No key is passed, so each store owner reuses one LotteryPrizesViewModel. The factory is
    // rebuilt only when dependencies change.
    val viewModel: LotteryPrizesViewModel = viewModel(factory = factory)
    
    LotteryPrizesScreen(
        viewModel = viewModel,
        onBack = onBack,
        onOpenCoupons = onOpenCoupons,
        modifier = modifier,
    )
}
