/*
 * Changes the dark-mode setting: the callable class forwards to setDark, which saves the new
 * settings, then publishes them.
 */
package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.DarkMode
import com.milelix.data.Settings
import com.milelix.data.SettingsStore

internal class SetDarkModeAction(
    private val settingsStore: SettingsStore,
    private val settings: MutableState<Settings>
) : Function1<DarkMode, Unit> {
    override fun invoke(mode: DarkMode) = setDark(settingsStore, settings, mode)
}

fun setDark(settingsStore: SettingsStore, settings: MutableState<Settings>, mode: DarkMode) {
    // Because saving comes first, a save that throws leaves the state unchanged.
    val next = settings.value.copy(dark = mode); settingsStore.save(next); settings.value = next
}
