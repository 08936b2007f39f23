/*
 * Three load states; Loading and Failed use Nothing, so covariance fits them into any Loadable<T>.
 */
package com.synotec.luociyuan.mall.ui.common

sealed interface Loadable<out T> {
    data object Loading : Loadable<Nothing>
    data class Ready<T>(val value: T) : Loadable<T>
    data class Failed(val message: String) : Loadable<Nothing>
}
