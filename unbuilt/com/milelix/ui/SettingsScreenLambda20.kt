/*
 * Holds the values a settings section needs and, when invoked, forwards them to
 * settingsSectionContent.
 */
package com.milelix.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.milelix.data.Identity
import com.milelix.data.Platform
import com.milelix.data.Settings

/**
 * The settings state is kept as its holder, not as a copied value.
 */
class SettingsScreenLambda20(
    private val text: String,
    private val onChange: (Int) -> Unit,
    private val platform: Platform,
    private val identity: Identity,
    private val state: MutableState<Settings>,
): (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(p1: ColumnScope, composer: Composer, changed: Int) {
        // Captured values come first, then the scope, composer and flags as received.
        settingsSectionContent(text, onChange, platform, identity, state, p1, composer, changed)
    }
}
