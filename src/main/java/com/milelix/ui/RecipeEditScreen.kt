package com.milelix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.milelix.data.LocalPlatform
import com.milelix.data.PhotoStore
import com.milelix.data.ioDispatcher
import com.milelix.data.newId
import com.milelix.data.nowIso
import com.milelix.data.shrinkImage
import com.milelix.model.Recipe
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Field text with the cursor after the existing text. */
private fun atEnd(s: String) = TextFieldValue(s, TextRange(s.length))

/** One entry per line: trimmed, blank lines dropped. */
private fun lines(s: String) = s.split('\n').map { it.trim() }.filter { it.isNotEmpty() }

@Composable
private fun Field(value: TextFieldValue, label: String, single: Boolean = false, onChange: (TextFieldValue) -> Unit) =
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = single, minLines = if (single) 1 else 3)

/** Editor for one record; a null [initial] starts a fresh one. Back ([onDone]) does not save. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecipeEditScreen(
    initial: Recipe?,
    photoStore: PhotoStore,
    isNew: Boolean,
    baseName: String?,
    busy: Boolean,
    onSave: (Recipe) -> Unit,
    onDelete: (String) -> Unit,
    onPublish: (Recipe, String, String) -> Unit,
    onDone: () -> Unit,
) {
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    // Seeded once; later changes to initial do not reset the fields.
    val base = remember { initial ?: Recipe(id = newId(), name = "", createdAt = nowIso()) }
    var name by remember { mutableStateOf(atEnd(base.name)) }
    var ingredients by remember { mutableStateOf(atEnd(base.ingredients.joinToString("\n"))) }
    var steps by remember { mutableStateOf(atEnd(base.steps.joinToString("\n"))) }
    var rating by remember { mutableIntStateOf(base.rating) }
    val photos = remember { base.photos.toMutableStateList() }
    var confirmDelete by remember { mutableStateOf(false) }

    fun record() = base.copy(
        name = name.text.trim(), ingredients = lines(ingredients.text), steps = lines(steps.text),
        photos = photos.toList(), rating = rating,
    )
    // Both save and publish refuse a blank name.
    fun withName(go: (Recipe) -> Unit) {
        if (name.text.isBlank()) platform.toast("名字不能空") else go(record())
    }

    Scaffold(topBar = { CakeTopBar(onDone) }) { inner ->
        Column(
            Modifier.fillMaxSize().padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            baseName?.let {
                Text("改自《$it》", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
            }
            Field(name, "名字", single = true) { name = it }
            // Tapping the current rating's star again clears the rating.
            Row {
                (1..5).forEach { n ->
                    IconButton(
                        onClick = { rating = if (rating == n) 0 else n },
                        modifier = Modifier.semantics { contentDescription = "$n 星" },
                    ) {
                        Text(if (n <= rating) "★" else "☆", fontSize = 24.sp, color = MaterialTheme.colorScheme.primary)
                    }
                }
            }
            Field(ingredients, "配料（一行一样）") { ingredients = it }
            Field(steps, "步骤（一行一步）") { steps = it }

            if (photos.isNotEmpty()) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    photos.forEach { p ->
                        Box {
                            Thumb(p, photoStore, 88)
                            IconButton(
                                onClick = RecipeEditScreenRemovePhoto(photos, p),
                                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(24.dp)
                                    .clip(CircleShape).background(MaterialTheme.colorScheme.surface.copy(alpha = 0.8f)),
                            ) { Icon(Icons.Filled.Close, contentDescription = "删掉这张", Modifier.size(16.dp)) }
                        }
                    }
                }
            }
            // Each picked image is shrunk and stored off the main thread; failed imports are skipped.
            OutlinedButton(onClick = {
                platform.picker.pick { picked ->
                    scope.launch {
                        photos += withContext(ioDispatcher) {
                            picked.mapNotNull { val small = shrinkImage(it); photoStore.import(small.bytes, small.ext) }
                        }
                    }
                }
            }) { Text("添加照片") }

            Button(onClick = { withName(onSave) }, modifier = Modifier.fillMaxWidth()) { Text("保存") }
            // A fresh post id and secret for each publish.
            Button(onClick = { withName { onPublish(it, newId(), newId()) } }, Modifier.fillMaxWidth(), enabled = !busy) { Text(if (busy) "发送中…" else "发到社区") }
            if (!isNew) {
                OutlinedButton(onClick = { confirmDelete = true }, modifier = Modifier.fillMaxWidth()) { Text("删除") }
            }
        }
    }

    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onDelete(base.id) }) { Text("删除", color = Color.Red) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("取消") } },
            title = { Text("确认删除") },
            text = { Text("删除后无法恢复。") },
        )
    }
}
