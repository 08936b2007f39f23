/*
 * Adapts a creation lambda into a ViewModelProvider.Factory; each create call runs the lambda and
 * casts the result, whatever class was requested.
 */
package com.synotec.luociyuan.mall.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory<VM : ViewModel>(
    private val create: () -> VM,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}
