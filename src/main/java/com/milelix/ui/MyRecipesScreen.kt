/*
 * Shows saved recipes as a scrolling list, newest first, or an empty-state message when there are
 * none. Each row shows a thumbnail, the name and an optional subtitle of stars and date, and
 * tapping it passes the recipe id to onOpen. Thumb sizes and clips a PhotoImage for those rows.
 */
package com.milelix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.milelix.data.PhotoStore
import com.milelix.model.Recipe

@Composable
fun MyRecipesScreen(items: List<Recipe>, photoStore: PhotoStore, onOpen: (String) -> Unit) {
    // An empty list shows only EmptyState, so no LazyColumn is composed.
    if (items.isEmpty()) EmptyState("🧁", "还没有记录", "点右下角的「+」，把这次做的蛋糕记下来")
    else LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // createdAt is compared as a string, so this order is chronological only when all values
        // share one sortable text format.
        val sorted = items.sortedByDescending { it.createdAt }
        // Keying by id keeps each row's state tied to its recipe when the order changes, so ids
        // must be unique.
        items(sorted.size, key = { sorted[it].id }) { i ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.large)
                    .background(CakeColors.cream)
                    .clickable { onOpen(sorted[i].id) }
                    .padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Thumb(sorted[i].photo, photoStore)
                Column {
                    Text(sorted[i].name, style = MaterialTheme.typography.titleSmall)
                    val sub = buildString {
                        // Stars show only for a positive rating, filled then hollow up to five: a
                        // rating of 3 gives three filled and two hollow stars.
                        if (sorted[i].rating > 0) append("${"★".repeat(sorted[i].rating)}${"☆".repeat(5 - sorted[i].rating)}")
                        // The first ten characters of createdAt are shown only when it has at
                        // least ten.
                        if (sorted[i].createdAt.length >= 10) {
                            // The two-space separator is added only when stars came first.
                            if (isNotEmpty()) append("  ")
                            append(sorted[i].createdAt.take(10))
                        }
                    }
                    if (sub.isNotEmpty()) Text(sub, style = MaterialTheme.typography.labelSmall, color = CakeColors.ink4)
                }
            }
        }
    }
}

@Composable
fun Thumb(name: String?, photoStore: PhotoStore, size: Int = 64) {
    // size is in dp and gives a square, defaulting to 64.
    PhotoImage(photoStore, name, Modifier.size(size.dp).clip(MaterialTheme.shapes.medium))
}
