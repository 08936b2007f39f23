/*
 * Holds the retry button label for the agreement reader, with its text taken from AppCopy's web
 * retry entry.
 */
package com.synotec.luociyuan.mall.core.consent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal object AgreementWebReaderLabels {
    val retryLabel: @Composable RowScope.() -> Unit = { Text(AppCopy.text("copy.web.retry")) }
}
