/*
 * Declares one lookup property on Res per resource kind, each keyed by string. Each is backed by a
 * mutable map that starts empty and is exposed only as a read-only Map.
 */
package com.milelix.shared.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The map is built on first read, and that same instance is returned on every later read.
 */
val Res.allDrawableResources: Map<String, DrawableResource> by lazy { mutableMapOf<String, DrawableResource>() }

val Res.allStringResources: Map<String, StringResource> by lazy { mutableMapOf<String, StringResource>() }

val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy { mutableMapOf<String, StringArrayResource>() }

val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy { mutableMapOf<String, PluralStringResource>() }

val Res.allFontResources: Map<String, FontResource> by lazy { mutableMapOf<String, FontResource>() }
