/*
 * Bundles the root screen's state and services into an object callable as a (Composer, Int) ->
 * Unit function that forwards everything to appRootContent21. It carries three extra state
 * holders: showSheet, editing and saved. It has no postsLoaded or draft. Its constructor order
 * also differs from the other root content class, so the two cannot be built from the same
 * argument list. The MutableState holders are shared with their creator. The posts and the token
 * are captured once, at construction.
 */
package com.milelix.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.milelix.data.Community
import com.milelix.data.Identity
import com.milelix.data.IdentityStore
import com.milelix.data.PhotoStore
import com.milelix.data.Platform
import com.milelix.data.RecipeStore
import com.milelix.data.Settings
import com.milelix.data.SettingsStore
import com.milelix.model.CommunityRecipe
import com.milelix.model.Recipe
import kotlinx.coroutines.CoroutineScope

// Composable content that captures the root screen's state and forwards it to appRootContent21.
class AppRootContent21(
    val photoStore: PhotoStore,
    val recipeStore: RecipeStore,
    val platform: Platform,
    val scope: CoroutineScope,
    val community: Community,
    val settingsStore: SettingsStore,
    val drawerState: DrawerState,
    val searchQuery: MutableState<String>,
    val showDialog: MutableState<Boolean>,
    val dialogText: MutableState<String>,
    val selectedTab: MutableState<Int>,
    val loading: MutableState<Boolean>,
    val errorMsg: MutableState<String?>,
    val filter: MutableState<String>,
    val sortOrder: MutableState<SortOrder>,
    val pageIndex: MutableIntState,
    val recipes: MutableState<List<Recipe>>,
    val identity: MutableState<Identity>,
    val settings: MutableState<Settings>,
    val adminMsg: MutableState<String?>,
    val showSheet: MutableState<Boolean>,
    val editing: MutableState<Recipe?>,
    val saved: MutableState<Recipe?>,
    val posts: List<CommunityRecipe>,
    val token: String,
    val identityStore: IdentityStore
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards the properties in constructor order, then the composer and changed flags. The order
     * must match appRootContent21's parameters. Same-typed pairs such as showDialog and loading,
     * or editing and saved, would not be caught if swapped.
     */
    override fun invoke(composer: Composer, changed: Int) = appRootContent21(this.photoStore, this.recipeStore, this.platform, this.scope, this.community, this.settingsStore, this.drawerState, this.searchQuery, this.showDialog, this.dialogText, this.selectedTab, this.loading, this.errorMsg, this.filter, this.sortOrder, this.pageIndex, this.recipes, this.identity, this.settings, this.adminMsg, this.showSheet, this.editing, this.saved, this.posts, this.token, this.identityStore, composer, changed)
}
