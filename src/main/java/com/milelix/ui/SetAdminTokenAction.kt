package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.Community
import com.milelix.data.Settings
import com.milelix.data.SettingsStore
import kotlinx.coroutines.CoroutineScope
import com.milelix.data.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SetAdminTokenAction(
    private val scope: CoroutineScope,
    private val settingsStore: SettingsStore,
    private val settings: MutableState<Settings>,
    private val adminMsg: MutableState<String?>,
    private val community: Community
) : Function1<String, Unit> {
    /**
     * Receives the entered token; scope is passed because setAdminToken may launch work
     * using community, with adminMsg for any message shown to the admin.
     */
    override fun invoke(token: String) = setAdminToken(scope, settingsStore, settings, adminMsg, community, token)
}

fun setAdminToken(
    scope: CoroutineScope,
    settingsStore: SettingsStore,
    settings: MutableState<Settings>,
    adminMsg: MutableState<String?>,
    community: Community,
    raw: String,
) {
    val token = raw.trim()
    scope.launch {
        // A blank token after trimming clears both the token and
        // the admin flag without contacting the server.
        if (token.isBlank()) {
            val next = settings.value.copy(adminToken = "", adminOk = false)
            settingsStore.save(next); settings.value = next
            adminMsg.value = "已清掉口令，社区里只能删自己的帖子。"
        } else {
            adminMsg.value = "正在验证…"
            val ok = withContext(ioDispatcher) { verifyAdminToken(community, token) }
            // verifyAdminToken returns true, false or null; only
            // true grants admin, so a network failure (null)
            // stores the token but leaves adminOk false until it
            // is checked again.
            val next = settings.value.copy(adminToken = token, adminOk = ok == true)
            settingsStore.save(next); settings.value = next
            adminMsg.value = when (ok) {
                true -> "口令有效：社区里每条别人的帖子都能删。"
                false -> "口令不对，服务端拒绝了 —— 还是普通用户。"
                null -> "连不上服务器，没验成 —— 先按普通用户算。"
            }
        }
    }
}
