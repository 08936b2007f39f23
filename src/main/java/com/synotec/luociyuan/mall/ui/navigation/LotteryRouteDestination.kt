/*
 * Renders the lottery screen for the lottery id, inviter id and source fixed at construction, plus
 * the session's member id. Back uses navigateUpOrHome, prizes pushes "lottery/prizes", and sharing
 * turns a payload into a deep link and text body for shareText.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.lottery.LotteryRoute
import com.synotec.luociyuan.mall.feature.lottery.LotterySharePayload

internal class LotteryRouteDestination(
    private val container: AppContainer,
    private val id: Long,
    private val inviterId: Long,
    private val source: String,
    private val nav: NavHostController,
    private val dependencies: NavigationDependencies,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(arg: Long) {
        val context = LocalContext.current
        val lotteryDependencies = container.lotteryDependencies
        val memberId = container.sessionStore.memberId
        val onBack = remember(nav) { LotteryNavigateUpOrHome(nav) }
        val onPrizes = remember(nav) {
            { nav.navigate("lottery/prizes") }
        }
        // Remembered per context and dependencies, since the lambda captures both, one for the
        // share call and one for the fallback image.
        val onShare = remember(context, dependencies) {
            { payload: LotterySharePayload ->
                // Deep link to the lottery, tagged with the inviter when one is known.
                val shareUrl = buildString {
                    append("luociyuan://lottery/")
                    append(payload.lotteryId)
                    payload.inviterId?.let { inviter ->
                        append("?inviterId=")
                        append(inviter)
                        append("&source=share")
                    }
                }
                // Body is the title, a newline and the link, then the payload image or else the
                // default share image on its own line; when both are null the image line is left
                // out.
                val shareBody = buildString {
                    append(payload.title)
                    append('\n')
                    append(shareUrl)
                    (payload.imageUrl ?: dependencies.defaultShareImageUrl)
                        ?.let { append('\n').append(it) }
                }
                shareText(context, payload.title, shareBody)
            }
        }
        LotteryRoute(
            dependencies = lotteryDependencies,
            lotteryId = id,
            inviterId = inviterId,
            source = source,
            memberId = memberId,
            onBack = onBack,
            onOpenPrizes = onPrizes,
            onShare = onShare,
        )
    }
}
