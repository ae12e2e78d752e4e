/*
 * Shows one community recipe post in full: a cover image with thumbnails, the title, author, time
 * and any source recipe, then ingredients and numbered steps. The caller supplies all actions as
 * callbacks and maps image ids to URLs through imageUrl. Delete buttons do not act at once. They
 * store their callback in the local pending state, and a confirmation dialog then runs or discards
 * that callback.
 */
package com.milelix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.milelix.data.TimeText
import com.milelix.model.CommunityRecipe

/**
 * FlowRow needs the ExperimentalLayoutApi opt-in. The mine and admin flags only decide which
 * delete button appears; the screen itself performs no deletion.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CommunityDetailScreen(
    post: CommunityRecipe,
    imageUrl: (String) -> String,
    mine: Boolean,
    admin: Boolean,
    onImprove: () -> Unit,
    onDelete: () -> Unit,
    onAdminDelete: () -> Unit,
    onBack: () -> Unit,
) {
    // 删除帖子需要确认，避免误点。
    var pending by remember { mutableStateOf<(() -> Unit)?>(null) }

    // The whole body scrolls as one column, so long step lists push the buttons down rather than
    // pinning them.
    Scaffold(topBar = { CakeTopBar(onBack) }) { inner ->
        Column(Modifier.fillMaxSize().padding(inner).verticalScroll(rememberScrollState())) {
            // With no images the entire image block is skipped, and the text column starts at the
            // top.
            if (post.images.isNotEmpty()) {
                WebImage(
                    imageUrl(post.images.first()),
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(220.dp)
                        .clip(MaterialTheme.shapes.large),
                )
                // Thumbnails appear only for a second image onward. For example, three image ids
                // give one 220dp-high cover plus two 88dp thumbnails.
                if (post.images.size > 1) {
                    FlowRow(
                        Modifier.padding(start = 16.dp, top = 6.dp, end = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // drop(1) leaves out the first id, which is already shown as the cover.
                        post.images.drop(1).forEach { id ->
                            WebImage(
                                imageUrl(id),
                                Modifier.size(88.dp).clip(MaterialTheme.shapes.medium),
                            )
                        }
                    }
                }
            }

            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(post.name, style = MaterialTheme.typography.headlineSmall)
                // createdAt is rendered through TimeText.relative rather than as an absolute
                // timestamp.
                Text(
                    "${post.authorName} · ${TimeText.relative(post.createdAt)}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A null baseName hides the 'adapted from' line entirely.
                post.baseName?.let {
                    Text("改自《$it》", style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary)
                }

                // Empty ingredient or step lists drop their section title as well.
                if (post.ingredients.isNotEmpty()) {
                    SectionTitle("配料")
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) { post.ingredients.forEach { Pill(it) } }
                }
                if (post.steps.isNotEmpty()) {
                    SectionTitle("步骤")
                    // Steps are numbered from 1, so index 0 is passed as 1.
                    post.steps.forEachIndexed { i, s -> StepRow(i + 1, s) }
                }

                // The improve button is shown to every viewer, whatever the mine and admin flags
                // are.
                Button(
                    onClick = onImprove,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("我也要改良这道") }

                // The tap only assigns onDelete to pending, which opens the dialog below; onDelete
                // runs only after confirmation.
                if (mine) {
                    OutlinedButton(
                        onClick = { pending = onDelete },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("删除这篇") }
                }
                // 管理员入口：帖子不是自己的时才显示，避免与上面「删除这篇」重复。
                if (admin && !mine) {
                    // This works like the owner button, but it stages onAdminDelete instead.
                    OutlinedButton(
                        onClick = { pending = onAdminDelete },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("管理员删除") }
                }
            }
        }
    }

    // The dialog is visible while pending is non-null. Confirm clears pending before running the
    // action, so the dialog closes first. Cancel and outside dismissal only clear pending, so the
    // action never runs.
    pending?.let { action ->
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(onClick = { pending = null; action() }) { Text("删除", color = Color.Red) }
            },
            dismissButton = {
                TextButton(onClick = { pending = null }) { Text("取消") }
            },
            title = { Text("确认删除") },
            text = { Text("删除后无法恢复。") },
        )
    }
}
