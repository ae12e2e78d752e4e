/*
 * Bundles the root screen's state holders, stores and services into one object that can be called
 * as a (Composer, Int) -> Unit function. Each constructor argument is kept as a public property.
 * When the object is invoked, every argument is passed unchanged to appRootContent2, followed by
 * the composer and the changed flags. The MutableState and MutableIntState properties are shared
 * holders, so writes made through them reach whoever created them. The posts list and the token
 * are plain values fixed at construction, so passing newer ones needs a new instance.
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

// Composable content that captures the root screen's state and forwards it to appRootContent2.
class AppRootContent2(
    val scope: CoroutineScope,
    val drawerState: DrawerState,
    val pageIndex: MutableIntState,
    val recipes: MutableState<List<Recipe>>,
    val identity: MutableState<Identity>,
    val settings: MutableState<Settings>,
    val adminMsg: MutableState<String?>,
    val searchQuery: MutableState<String>,
    val photoStore: PhotoStore,
    val posts: List<CommunityRecipe>,
    val community: Community,
    val token: String,
    val identityStore: IdentityStore,
    val settingsStore: SettingsStore,
    val recipeStore: RecipeStore,
    val platform: Platform,
    val showDialog: MutableState<Boolean>,
    val dialogText: MutableState<String>,
    val selectedTab: MutableState<Int>,
    val loading: MutableState<Boolean>,
    val errorMsg: MutableState<String?>,
    val filter: MutableState<String>,
    val sortOrder: MutableState<SortOrder>,
    val postsLoaded: MutableState<Boolean>,
    val draft: MutableState<CommunityRecipe?>
) : Function2<Composer, Int, Unit> {
    /**
     * The argument order must match appRootContent2's parameters exactly. Several share a type,
     * such as loading, showDialog and postsLoaded, or adminMsg and errorMsg, so a swap would still
     * compile.
     */
    override fun invoke(composer: Composer, changed: Int) = appRootContent2(this.scope, this.drawerState, this.pageIndex, this.recipes, this.identity, this.settings, this.adminMsg, this.searchQuery, this.photoStore, this.posts, this.community, this.token, this.identityStore, this.settingsStore, this.recipeStore, this.platform, this.showDialog, this.dialogText, this.selectedTab, this.loading, this.errorMsg, this.filter, this.sortOrder, this.postsLoaded, this.draft, composer, changed)
}
