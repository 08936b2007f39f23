/*
 * Click action that toggles one package's selection in the view model, identified by its sub-order
 * id.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageItemToggleAction(
    private val viewModel: PackageCenterViewModel,
    private val selectable: SelectablePackage,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggle(selectable.item.subOrderId)
    }
}
