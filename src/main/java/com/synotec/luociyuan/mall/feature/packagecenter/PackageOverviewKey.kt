/*
 * Key function that identifies each overview item by its own key property.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private object PackageOverviewKey : (PackageOverviewItem) -> Any {
    override fun invoke(item: PackageOverviewItem): Any {
        return item.key
    }
}
