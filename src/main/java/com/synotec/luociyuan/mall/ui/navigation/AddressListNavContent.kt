/*
 * Hosts the address list destination, either for plain management or, when selecting is true, as a
 * picker. It builds an AddressListViewModel for the member and opens the editor for new or
 * existing addresses. On a pick it writes the chosen id into the opener's saved state, then pops
 * back. Login prompts return to addressReturnTo.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.feature.account.AddressListViewModel
import com.synotec.luociyuan.mall.feature.account.AddressListScreen
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class AddressListNavContent(
    private val container: AppContainer,
    private val selecting: Boolean,
    private val nav: NavHostController,
    private val addressReturnTo: String,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        val factory = remember(container.accountRepository, memberId) {
            ViewModelFactory {
                AddressListViewModel(container.accountRepository, memberId)
            }
        }
        // Without a key, the ViewModel already in this entry's store is reused, so a factory
        // rebuilt for a changed memberId only takes effect in a fresh entry.
        val viewModel: AddressListViewModel = viewModel(factory = factory)
        AddressListScreen(
            viewModel = viewModel,
            selecting = selecting,
            onBack = remember(nav) { { nav.navigateUpOrHome() } },
            onAdd = remember(nav) { { nav.navigate(Routes.addressEditor()) } },
            onEdit = remember(nav) { { id: Long -> nav.navigate(Routes.addressEditor(id)) } },
            onSelected = remember(nav) {
                { address: MemberAddress ->
                    // Hand the chosen address back to the screen that opened the picker.
                    nav.previousBackStackEntry?.savedStateHandle?.set("selectedShippingAddressId", address.id)
                    // Pop only after the write: once this entry is gone, previousBackStackEntry no
                    // longer refers to the opener. With no previous entry, the id is simply not
                    // delivered.
                    nav.navigateUpOrHome()
                }
            },
            onAuthenticationRequired = remember(nav, addressReturnTo) {
                { nav.navigateLogin(addressReturnTo) }
            },
        )
    }
}
