package com.milelix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.milelix.data.LocalPlatform
import com.milelix.data.TutorialLinks
import com.milelix.model.Tutorial

@Composable
fun TutorialListScreen(tutorials: List<Tutorial>, onTutorial: (String) -> Unit) {
    if (tutorials.isEmpty()) EmptyState("📖", "教程库是空的", "内置教程没有载入")
    else LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(tutorials, key = { it.id }) { t ->
            CakeCard(Modifier.fillMaxWidth()) {
                Column(Modifier.fillMaxWidth().clickable { onTutorial(t.id) }.padding(16.dp)) {
                    Text(t.name, style = MaterialTheme.typography.titleSmall)
                    Text(
                        "${t.ingredients.size} 样配料 · ${t.steps.size} 步",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TutorialDetailScreen(tutorial: Tutorial, onImprove: () -> Unit, onBack: () -> Unit) {
    val platform = LocalPlatform.current
    fun open(url: String) {
        if (!platform.openUrl(url)) platform.toast("没有能打开链接的应用")
    }

    Scaffold(topBar = { CakeTopBar(onBack) }) { inner ->
        Column(
            Modifier.fillMaxSize().padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(tutorial.name, style = MaterialTheme.typography.headlineSmall)
            tutorial.images.forEach { url ->
                WebImage(url, Modifier.fillMaxWidth().height(220.dp).clip(MaterialTheme.shapes.large))
            }
            if (tutorial.ingredients.isNotEmpty()) {
                SectionTitle("配料")
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) { tutorial.ingredients.forEach { Pill(it) } }
            }
            if (tutorial.steps.isNotEmpty()) {
                SectionTitle("步骤")
                tutorial.steps.forEachIndexed { i, s -> StepRow(i + 1, s) }
            }
            // The app deep link only exists for a note id; otherwise the tutorial's own URL.
            Button(
                onClick = { open(TutorialLinks.appLink(tutorial) ?: tutorial.url) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("在小红书打开") }
            OutlinedButton(
                onClick = { open(TutorialLinks.searchLink(tutorial)) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("网页搜索") }
            Button(onClick = onImprove, modifier = Modifier.fillMaxWidth()) { Text("照着改良一份") }
        }
    }
}
