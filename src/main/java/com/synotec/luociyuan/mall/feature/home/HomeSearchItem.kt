/*
 * Builds the home page's top row, made of a capsule search field and a tappable capsule that calls
 * onCart. The field edits a MutableState<String> that the caller supplies, so the caller owns the
 * keyword and sees every keystroke. The keyboard's search action hands the keyword to onSearch,
 * and the private keywordDecoration helper draws a hint behind the field while the keyword is
 * empty.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

// 樱花粉胶囊搜索框与购物车入口。
internal class HomeSearchItem(
    private val onCart: () -> Unit,
    private val keyword: androidx.compose.runtime.MutableState<String>,
    private val onSearch: (String) -> Unit
) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called inside a lazy list item
     * block; the body itself uses no member of that scope.
     */
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        Row(
            modifier = Modifier.padding(start = getRpx(32), top = getRpx(28), end = getRpx(32)),
            horizontalArrangement = Arrangement.spacedBy(getRpx(16)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the search capsule all the width left after the cart capsule and
            // the 16 rpx gap, so the cart capsule keeps its natural width.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(getRpx(72))
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(0.5.dp, Color(0xFFFFE1EA), CircleShape)
                    .padding(horizontal = getRpx(28), vertical = 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Search, null, modifier = Modifier.size(getRpx(28)), tint = Color(0xFFB89AA6))
                Spacer(Modifier.width(getRpx(16)))
                // The search action skips blank input, so a keyword of only spaces never reaches
                // onSearch. Otherwise it sends the trimmed text, so "  shoes " becomes "shoes",
                // while the stored keyword keeps its spaces.
                androidx.compose.foundation.text.BasicTextField(
                    value = keyword.value,
                    onValueChange = { keyword.value = it },
                    modifier = Modifier.weight(1f),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        color = com.synotec.luociyuan.mall.ui.theme.textPrimary,
                        fontSize = getRsp(24)
                    ),
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(imeAction = androidx.compose.ui.text.input.ImeAction.Search),
                    keyboardActions = androidx.compose.foundation.text.KeyboardActions(onSearch = {
                        if (keyword.value.isNotBlank()) onSearch(keyword.value.trim())
                    }),
                    singleLine = true,
                    decorationBox = keywordDecoration(keyword)
                )
            }
            // With no weight, this capsule is sized by its label plus 28 rpx of padding per side,
            // and because clickable comes before padding, the padding is tappable too.
            Box(
                modifier = Modifier
                    .height(getRpx(72))
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(0.5.dp, Color(0xFFFFE1EA), CircleShape)
                    .clickable(onClick = onCart)
                    .padding(horizontal = getRpx(28), vertical = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = AppCopy.text("copy.home.text.022"),
                    color = com.synotec.luociyuan.mall.ui.theme.sakuraPink,
                    fontSize = getRsp(26)
                )
            }
        }
    }
}

/** Shows the search hint while the keyword is empty, under the text field. */
private fun keywordDecoration(
    keyword: androidx.compose.runtime.MutableState<String>,
): @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box(contentAlignment = Alignment.CenterStart) {
        // Reading keyword.value here brings the hint back as soon as the text is cleared, but text
        // of only spaces is not empty and hides it.
        if (keyword.value.isEmpty()) {
            Text(text = AppCopy.text("copy.home.text.015"), color = Color(0xFFB89AA6), fontSize = getRsp(24))
        }
        // Drawn after the hint, the real field sits above it in the same start-aligned Box.
        innerTextField()
    }
}
