/*
 * Binds one category to the list view model, forming a no-argument action that selects that
 * category's id.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal class BlindBoxCategorySelectAction(
    private val viewModel: BlindBoxListViewModel,
    private val category: BlindBoxCategoryDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectCategory(category.id)
    }
}
