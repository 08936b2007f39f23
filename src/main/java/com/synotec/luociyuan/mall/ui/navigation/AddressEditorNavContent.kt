/*
 * Hosts the address editor destination: it builds an AddressEditorViewModel for the member and an
 * optional address id, then shows AddressEditorScreen. Back and save both navigate up, and a login
 * prompt returns to target.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.account.AddressEditorViewModel
import com.synotec.luociyuan.mall.feature.account.AddressEditorScreen
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class AddressEditorNavContent(
    private val container: AppContainer,
    private val addressId: Long?,
    private val dependencies: NavigationDependencies,
    private val nav: NavHostController,
    private val target: String,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        // Keyed on repository, member and address, so a change in any of them gives a new factory
        // rather than one that still builds the old editor.
        val factory = remember(container.accountRepository, memberId, addressId) {
            ViewModelFactory {
                AddressEditorViewModel(container.accountRepository, memberId, addressId)
            }
        }
        // Each address gets its own ViewModel; a null addressId keys as new, so a blank form and,
        // say, id 5 never share edit state.
        val viewModel: AddressEditorViewModel = viewModel(key = "address-editor-${addressId ?: "new"}", factory = factory)
        AddressEditorScreen(
            viewModel = viewModel,
            areaTree = dependencies.areaTree,
            onBack = remember(nav) { { nav.navigateUpOrHome() } },
            onSaved = remember(nav) { { nav.navigateUpOrHome() } },
            onAuthenticationRequired = remember(nav, target) {
                { nav.navigateLogin(target) }
            },
        )
    }
}
