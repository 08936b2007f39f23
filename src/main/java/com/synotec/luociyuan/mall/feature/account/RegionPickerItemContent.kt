/*
 * Renders one row of a province, city and district picker and moves the selection forward when the
 * row is tapped. The current step and the node chosen at each level are held in MutableState
 * objects passed in by the caller, so a tap writes to them and recomposes any code that reads
 * them. The row is highlighted when its area id matches the node chosen for the current step.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.model.common.AreaNode

/** 省市区选择列表项：点击后逐级选择省 / 市 / 区。 */
internal class RegionPickerItemContent(
    private val items: List<AreaNode>,
    private val stepState: MutableState<RegionPickerStep>,
    private val provinceState: MutableState<AreaNode?>,
    private val cityState: MutableState<AreaNode?>,
    private val districtState: MutableState<AreaNode?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val node = items[index]
        val step = stepState.value
        // Matches by area id, so a different node object with the same id still shows as selected.
        val selected =
            when (step) {
                RegionPickerStep.Province -> provinceState.value?.area?.id == node.area.id
                RegionPickerStep.City -> cityState.value?.area?.id == node.area.id
                RegionPickerStep.District -> districtState.value?.area?.id == node.area.id
            }
        Surface(
            modifier = Modifier.fillMaxWidth().clickable {
                // Reads stepState at click time rather than using the step captured during
                // composition, so the tap acts on the current step.
                when (stepState.value) {
                    RegionPickerStep.Province -> {
                        provinceState.value = node
                        // Picking a new province clears the lower levels, so an earlier city or
                        // district is not kept under the new province.
                        cityState.value = null
                        districtState.value = null
                        val kids = node.children
                        // Advances only when the node has children; a leaf province stays on this
                        // step, so the selection can end here.
                        if (kids.isNotEmpty()) stepState.value = RegionPickerStep.City
                    }
                    RegionPickerStep.City -> {
                        cityState.value = node
                        districtState.value = null
                        val kids = node.children
                        if (kids.isNotEmpty()) stepState.value = RegionPickerStep.District
                    }
                    // Last level: sets the district and leaves the step unchanged.
                    RegionPickerStep.District -> districtState.value = node
                }
            },
            color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
            shape = RoundedCornerShape(10.dp),
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp),
                text = node.area.name,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
