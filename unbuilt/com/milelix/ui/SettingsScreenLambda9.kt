/*
 * Captures every argument of one settings content call, including its changed and defaults flags,
 * so that the same call can be repeated with a new composer.
 */
package com.milelix.ui

import androidx.compose.runtime.Composer
import com.milelix.data.Identity
import com.milelix.data.Settings

/**
 * The fields are read-only, so each re-run uses the values captured at construction, and identity
 * may be null.
 */
class SettingsScreenLambda9(
    private val identity: Identity?,
    private val settings: Settings,
    private val p1: Int,
    private val p2: Int,
    private val text: String,
    private val onChange: (String) -> Unit,
    private val onChange1: (Int) -> Unit,
    private val onChange2: (Int) -> Unit,
    private val onClick: () -> Unit,
    private val text1: String,
    private val changed: Int,
    private val defaults: Int,
): (Composer, Int) -> Unit {
    // Re-runs the settings content when its recompose scope is invalidated.
    override fun invoke(composer: Composer, force: Int) {
        // The stored changed flags go first, then the force value received here.
        settingsContentRestart(identity, settings, p1, p2, text, onChange, onChange1, onChange2, onClick, text1, changed, defaults, composer, force)
    }
}
