package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.Community
import com.milelix.data.Settings
import com.milelix.data.SettingsStore
import kotlinx.coroutines.CoroutineScope

internal class SetAdminTokenAction(
    private val scope: CoroutineScope,
    private val settingsStore: SettingsStore,
    private val settings: MutableState<Settings>,
    private val adminMsg: MutableState<String?>,
    private val community: Community
) : Function1<String, Unit> {
    /**
     * Receives the entered token as it; scope is passed because setAdminToken may launch work
     * using community, with adminMsg for any message shown to the admin.
     */
    override fun invoke(it: String) = setAdminToken(this.scope, this.settingsStore, this.settings, this.adminMsg, this.community, it)
}
