/*
 * Pairs a package item with its selection flag, which starts unselected.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class SelectablePackage(
    val item: PackageItemDto,
    val selected: Boolean = false,
)
