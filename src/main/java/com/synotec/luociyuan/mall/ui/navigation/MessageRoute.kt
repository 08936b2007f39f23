/*
 * Composable route that creates a MessageViewModel from the container's message repository plus a
 * copy string, then shows MessageScreen with up-or-home back navigation.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.message.MessageScreen
import com.synotec.luociyuan.mall.feature.message.MessageViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class MessageRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        // Remembered per repository, so recompositions reuse one factory instance instead of
        // building a new one each pass.
        val factory = remember(container.messageRepository) {
            ViewModelFactory {
                // AppCopy.text runs inside the factory lambda, so the string is read only when
                // viewModel actually creates a new MessageViewModel.
                MessageViewModel(
                    container.messageRepository,
                    AppCopy.text("copy.message.markAllDone"),
                )
            }
        }
        val vm = viewModel<MessageViewModel>(factory = factory)
        MessageScreen(vm, nav::navigateUpOrHome)
    }
}
