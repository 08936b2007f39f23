/*
 * Shows a sort picker for the package center: a text button toggles a dropdown menu that lists
 * every PackageSort entry. The expanded flag is a MutableState owned by the caller, and the
 * button, the menu's dismiss handler and each row all write to it. Which row is highlighted is
 * read from state.value.sort on every recomposition. Picking a row closes the menu and passes the
 * chosen sort to viewModel.setSort, so the highlight follows whatever sort the state holds next.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.textPrimary

/** 背包排序选择器：菜单展示全部排序选项并标记选中态。 */
@Composable
internal fun PackageSortHeader(
    sortExpanded: MutableState<Boolean>,
    state: State<PackageCenterState>,
    viewModel: PackageCenterViewModel,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // The button's visible content is only the arrow icon, so its accessibility description
        // carries the current sort label, filled into AppCopy's value1 placeholder.
        TextButton(
            onClick = { sortExpanded.value = !sortExpanded.value },
            modifier = Modifier.semantics(mergeDescendants = false) {
                // 把当前排序写进按钮的无障碍描述。
                contentDescription = AppCopy.text(
                    "copy.package.center.accessibility.003",
                    "value1" to state.value.sort.label.toString(),
                )
            },
        ) {
            Icon(
                Icons.Filled.ArrowDropDown,
                contentDescription = null,
                modifier = Modifier.padding(start = 2.dp).size(16.dp),
                tint = deepSakura,
            )
        }
        // Visibility depends only on sortExpanded, which onDismissRequest resets to false when the
        // menu is dismissed without a choice.
        DropdownMenu(
            expanded = sortExpanded.value,
            onDismissRequest = { sortExpanded.value = false },
            modifier = Modifier.width(236.dp),
            shape = RoundedCornerShape(14.dp),
            containerColor = Color.White,
            border = BorderStroke(0.5.dp, outlinePink),
        ) {
            // Rows follow the enum's declaration order, so a new PackageSort entry gets its own
            // row without further changes here.
            PackageSort.entries.forEach { sort ->
                val isSelected = state.value.sort == sort
                // Modifier order matters here: clip comes before background so the highlight has
                // rounded corners. Clickable comes before heightIn and the inner padding, so the
                // whole row of at least 48dp is the touch target, while the outer 6dp padding
                // stays outside it.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isSelected) pageBackground else Color.Transparent)
                        .semantics {
                            // Reports the selected state to accessibility services as well as
                            // showing the visual check mark.
                            selected = isSelected
                        }
                        .clickable {
                            // Collapses the menu, then applies the choice; tapping the current
                            // sort again still calls setSort.
                            sortExpanded.value = false
                            viewModel.setSort(sort)
                        }
                        .heightIn(min = 48.dp)
                        .padding(horizontal = 12.dp),
                ) {
                    Text(
                        text = sort.label,
                        color = if (isSelected) deepSakura else textPrimary,
                        fontSize = 28.rsp,
                    )
                    // Only the CREATED_AT_DESC row gets the extra bordered tag next to its label.
                    if (sort == PackageSort.CREATED_AT_DESC) {
                        Text(
                            text = AppCopy.text("copy.package.center.text.032"),
                            fontSize = 20.rsp,
                            color = deepSakura,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .border(0.5.dp, outlinePink, RoundedCornerShape(4.dp))
                                .padding(horizontal = 4.dp, vertical = 1.dp),
                        )
                    }
                    // The weighted spacer takes up the remaining width, pushing the check mark to
                    // the row's right edge.
                    Spacer(Modifier.weight(1f))
                    if (isSelected) {
                        // Drawn only for the selected row, with an AppCopy string as its
                        // description.
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = AppCopy.text("copy.package.center.text.018"),
                            modifier = Modifier.size(18.dp),
                            tint = deepSakura,
                        )
                    }
                }
                // A divider is added after the CREATED_AT_DESC row to set it apart from the
                // entries that follow it.
                if (sort == PackageSort.CREATED_AT_DESC) {
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        color = outlinePink,
                    )
                }
            }
        }
    }
}
