package com.milelix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.milelix.data.TimeText
import com.milelix.model.CommunityRecipe

@Composable
fun CommunityListScreen(
    recipes: List<CommunityRecipe>,
    loading: Boolean,
    error: String?,
    photoUrl: (String) -> String,
    onRecipe: (CommunityRecipe) -> Unit,
    onRetry: () -> Unit,
) {
    when {
        loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }

        error != null -> Column(
            Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(error, color = MaterialTheme.colorScheme.error)
            Button(onClick = onRetry) { Text("重试") }
        }

        recipes.isEmpty() -> EmptyState("🍰", "社区里还没有帖子", "做好了蛋糕就发上来吧")

        else -> LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(recipes, key = { it.id }) { post ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.large)
                        .background(CakeColors.cream)
                        .clickable { onRecipe(post) }
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val thumb = Modifier.size(64.dp).clip(MaterialTheme.shapes.medium)
                    // A post without images gets the plain placeholder box.
                    if (post.images.isEmpty()) BytesImage(null, thumb)
                    else WebImage(photoUrl(post.images.first()), thumb)
                    Column {
                        Text(post.name, style = MaterialTheme.typography.titleSmall)
                        Text(
                            "${post.authorName} · ${TimeText.relative(post.createdAt)}",
                            style = MaterialTheme.typography.labelSmall,
                            color = CakeColors.ink4,
                        )
                    }
                }
            }
        }
    }
}
