/*
 * Supplies the body of a dialog that lists lottery wins, as a class invoked like a composable
 * function that receives a ColumnScope. The scope is not used. Everything is drawn in a
 * fixed-height LazyColumn built from wins, and onOpen is passed unchanged to every row.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

@Immutable
internal class LotteryWinsDialogContent(
    private val wins: List<LotteryWinDto>,
    private val onOpen: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(getRpx(700)),
        ) {
            // When the list is empty, this adds one placeholder text item. The items call below
            // then adds nothing, because its count is zero.
            if (wins.isEmpty()) {
                item {
                    Text(
                        text = "暂无抽奖记录",
                        modifier = Modifier.padding(vertical = 24.dp),
                        color = Color(0xFF666666),
                        fontSize = getRsp(26),
                    )
                }
            }
            items(
                count = wins.size,
                key = { index -> wins[index].id },
                contentType = { null },
            ) { index ->
                val dto = wins[index]
                CompactWinRow(dto, onOpen)
                // A divider follows every row, including the last one.
                HorizontalDivider(color = Color(0xFFF2F2F2))
            }
        }
    }
}
