package com.milelix.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/** Android：用系统默认字体。 */
@Composable
fun appFontFamily(): FontFamily? = null // null = 不覆盖 Material 默认
