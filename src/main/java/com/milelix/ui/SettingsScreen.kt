/*
 * Draws a scrolling column of cards for editing the display name, showing and copying the identity
 * ID, picking the dark mode, clearing local records, entering an admin token and showing the app
 * version. The screen changes no stored data itself: each change goes out through a callback, and
 * what it shows comes from the passed-in identity and settings. Only the name draft, the token
 * draft and the flag for the clear dialog live here as remembered local state. Clearing records
 * takes two steps: the button opens a dialog, and only its confirm button calls onClearRecipes.
 */
package com.milelix.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.milelix.data.DarkMode
import com.milelix.data.Identity
import com.milelix.data.IdentityStore
import com.milelix.data.LocalPlatform
import com.milelix.data.Settings

/**
 * The order of these pairs sets the order of the radio rows in the appearance card.
 */
private val DARK_LABELS = listOf(
    DarkMode.SYSTEM to "跟随系统",
    DarkMode.LIGHT to "始终浅色",
    DarkMode.DARK to "始终深色",
)

@Composable
fun SettingsScreen(
    identity: Identity,
    settings: Settings,
    recipeCount: Int,
    publishedCount: Int,
    appVersion: String,
    onRename: (String) -> Unit,
    onDark: (DarkMode) -> Unit,
    onAdminToken: (String) -> Unit,
    onClearRecipes: () -> Unit,
    adminMsg: String? = null,
) {
    val platform = LocalPlatform.current
    val clipboard = LocalClipboardManager.current
    // remember has no key here, so if identity.name changes later from outside, the field keeps
    // the old draft until the screen leaves composition.
    var draft by remember { mutableStateOf(identity.name) }
    // Like draft, this is seeded once from settings.adminToken and then edited locally.
    var token by remember { mutableStateOf(settings.adminToken) }
    var confirmClear by remember { mutableStateOf(false) }
    // A null result marks the field as an error and disables the rename button. Otherwise the
    // helper text shows its length against MAX_NAME.
    val clean = IdentityStore.cleanName(draft)

    Column(
        Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // 名字
        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("名字", style = MaterialTheme.typography.titleMedium)
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    modifier = Modifier.fillMaxWidth(),
                    isError = clean == null,
                    supportingText = { Text(if (clean == null) "要 1~${IdentityStore.MAX_NAME} 个字" else "${clean.length}/${IdentityStore.MAX_NAME}") },
                    singleLine = true,
                )
                // The button is enabled only when clean is non-null and differs from the current
                // name, so clean!! cannot throw here. The toast shows right after onRename returns
                // and does not wait on any result from it.
                Button(
                    onClick = { onRename(clean!!); platform.toast("改好了") },
                    enabled = clean != null && clean != identity.name,
                ) { Text("改名") }
                Text(
                    "以后发出去的帖子用新名字，已经发过的不变。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        // 身份 ID
        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("我的身份", style = MaterialTheme.typography.titleMedium)
                Text(
                    identity.id,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Puts the raw identity.id on the system clipboard, then confirms with a toast.
                TextButton(
                    onClick = { clipboard.setText(AnnotatedString(identity.id)); platform.toast("已复制") },
                    modifier = Modifier.padding(start = 0.dp),
                ) { Text("复制") }
                Text(
                    "建号时生成，改不了。换手机或清了数据会变成新的。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("外观", style = MaterialTheme.typography.titleMedium)
                // The whole row is the click target. The RadioButton gets onClick = null so that
                // taps fall through to the row. Which dot is selected comes from settings.dark, so
                // it moves only after the caller applies onDark and passes in new settings.
                DARK_LABELS.forEach { (mode, label) ->
                    Row(
                        Modifier.fillMaxWidth().clickable { onDark(mode) }.padding(vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = settings.dark == mode, onClick = null)
                        Text(label)
                    }
                }
            }
        }

        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("我的记录", style = MaterialTheme.typography.titleMedium)
                Text(
                    "本机 ${recipeCount} 条，其中 ${publishedCount} 条已发到社区",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // 先弹确认框，确认后才清
                OutlinedButton(onClick = { confirmClear = true }) { Text("清空本机记录") }
            }
        }

        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("管理员", style = MaterialTheme.typography.titleMedium)
                OutlinedTextField(
                    value = token,
                    onValueChange = { token = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("口令") },
                    singleLine = true,
                )
                // The token is trimmed before it is sent, and the trimmed text is written back
                // into the field. As a result, the enabled check below compares what was actually
                // saved. Example: stored "abc" with adminOk false and field " abc ": the trimmed
                // text equals the stored token, but !adminOk still enables the button, so the same
                // token can be sent again for checking.
                Button(
                    onClick = { val t = token.trim(); token = t; onAdminToken(t) },
                    // 空着不让点：填口令=保存，清口令是下面单独的按钮
                    enabled = token.isNotBlank() && (token.trim() != settings.adminToken || !settings.adminOk),
                ) { Text("保存口令") }
                // 只在已存了口令时显示
                if (settings.adminToken.isNotBlank()) {
                    // Empties the local field too, so it does not keep showing the token that was
                    // just cleared.
                    TextButton(
                        onClick = { token = ""; onAdminToken("") },
                    ) { Text("清除口令") }
                }
                // A non-null adminMsg from the caller always wins. Without one, the text follows
                // the stored token: blank, verified, or stored but not verified.
                val msg = adminMsg
                    ?: when {
                        settings.adminToken.isBlank() -> "没填就是普通用户：社区里只能删自己发的帖子。"
                        settings.adminOk -> "口令有效：社区里每条别人的帖子都能删。"
                        else -> "这条口令没通过验证，点「保存口令」让服务端认一遍。"
                    }
                // The error color depends only on the stored state (a token is present but adminOk
                // is false). It applies even when adminMsg is what is being shown.
                Text(
                    msg,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (settings.adminToken.isNotBlank() && !settings.adminOk)
                        MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        CakeCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("关于", style = MaterialTheme.typography.titleMedium)
                // appVersion is shown as passed in, after a fixed "v".
                Text("My Cake v$appVersion")
            }
        }
    }

    // The dialog sits outside the scrolling Column and shows only while confirmClear is true.
    // Tapping outside or pressing the cancel button only resets the flag. The confirm button calls
    // onClearRecipes first and then closes the dialog.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = { Text("清空本机记录？") },
            text = { Text("把你建过的所有蛋糕记录删掉。已经发到社区的不受影响。") },
            confirmButton = {
                TextButton(onClick = { onClearRecipes(); confirmClear = false }) { Text("清空") }
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }) { Text("算了") } },
        )
    }
}
