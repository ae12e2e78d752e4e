/*
 * Builds the app's whole top-level UI: a drawer shell with four tabs, plus full-screen overlays
 * for the recipe editor, a tutorial and a community post, picked by a priority `when` over local
 * Compose state. All state lives in `remember`ed holders inside AppRoot. Recipes, identity and
 * settings are read from their stores on first composition, and community posts load once at start
 * and again after a publish, a delete or a retry. Network calls run on ioDispatcher through helper
 * functions, and their results are written back to state on the composition's coroutine scope.
 * Some raw MutableState holders are handed to helpers and action objects so they can read or
 * replace the values directly.
 */
package com.milelix.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.milelix.data.ApiException
import com.milelix.data.Community
import com.milelix.data.DarkMode
import com.milelix.data.IdentityStore
import com.milelix.data.LocalPlatform
import com.milelix.data.PhotoStore
import com.milelix.data.RecipeStore
import com.milelix.data.SettingsStore
import com.milelix.data.ioDispatcher
import com.milelix.data.newId
import com.milelix.data.nowIso
import com.milelix.model.CommunityRecipe
import com.milelix.model.Recipe
import com.milelix.model.Tutorial

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 抽屜裡的四個目的地：圖示資源路徑 to 標題
private val DRAWER_ITEMS = listOf(
    "nav/ic_nav_recipes.png" to "我的记录",
    "nav/ic_nav_tutorials.png" to "教程库",
    "nav/ic_nav_community.png" to "社区",
    "nav/ic_nav_settings.png" to "设置",
)

/** 应用的总骨架：左侧抽屉四个目的地，外加编辑器、教程详情、帖子详情几个盖上去的画面。 */
@Composable
fun AppRoot(
    recipeStore: RecipeStore,
    photoStore: PhotoStore,
    tutorials: List<Tutorial>,
    identityStore: IdentityStore,
    community: Community,
    settingsStore: SettingsStore,
    appVersion: String,
) {
    // Used only to show toasts for save, publish and delete outcomes.
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    // Opened from the top bar's button and closed again after a drawer item is picked, both
    // through `scope` because open and close are suspend calls.
    val drawer = rememberDrawerState(DrawerValue.Closed)

    // 我的記錄：從存盤讀出整份
    val recipesState = remember { mutableStateOf(recipeStore.load()) }
    // The holder itself is kept in `recipesState` so ClearRecipesAction can replace the list.
    // `recipes` delegates to the same holder, so both see one value.
    var recipes by recipesState
    // Any value other than 0, 1 or 2 falls through to the settings screen in the content `when`
    // below.
    var tab by remember { mutableIntStateOf(0) }          // 0我的記錄 1教程 2社區 3設定
    var openTutorial by remember { mutableStateOf<Tutorial?>(null) }   // 開著看的教程

    // 編輯器是蓋在整個殼層之上的獨立畫面
    var editorOpen by remember { mutableStateOf(false) }
    // A null draft means the editor opens empty for a brand-new record, which is what both
    // floating buttons do.
    var draft by remember { mutableStateOf<Recipe?>(null) }
    var draftIsNew by remember { mutableStateOf(true) }
    // Passed as a holder into publishPost, so the helper reads the current base id when the
    // publish actually runs.
    val draftBaseIdState = remember { mutableStateOf<String?>(null) }
    var draftBaseId by draftBaseIdState     // 改進別的配方時，這裡是原配方的 id
    val draftBaseNameState = remember { mutableStateOf<String?>(null) }
    var draftBaseName by draftBaseNameState   // 改進別的配方時，這裡是原配方名
    // True from the start of publish until the network result comes back. The editor receives it
    // as `busy`.
    var publishing by remember { mutableStateOf(false) }   // 發稿中

    // 社區：身份和帖子列表
    val identityState = remember { mutableStateOf(identityStore.load()) }
    // Read-only here. RenameIdentityAction changes it through `identityState`.
    val identity by identityState
    var posts by remember { mutableStateOf<List<CommunityRecipe>>(emptyList()) }
    var postsLoading by remember { mutableStateOf(false) }
    var postsError by remember { mutableStateOf<String?>(null) }
    var openPost by remember { mutableStateOf<CommunityRecipe?>(null) }

    // The holder is shared with removePost, SetDarkModeAction and SetAdminTokenAction, so all of
    // them work on the same settings value.
    val settingsState = remember { mutableStateOf(settingsStore.load()) }
    var settings by settingsState
    // Set here when an admin delete gets a 403, and also handed to SetAdminTokenAction as a
    // holder.
    val adminMsgState = remember { mutableStateOf<String?>(null) }
    var adminMsg by adminMsgState

    // Sets the flags before launching so the list shows loading and drops any old error at once.
    // On failure `posts` keeps its previous contents, and the error text is only a fallback when
    // the exception has no message.
    fun loadPosts() {
        postsLoading = true
        postsError = null
        scope.launch {
            // loadPostsResult returns a Result. getOrThrow turns a failure back into an exception,
            // so this single runCatching catches both that failure and anything thrown while
            // loading.
            val r = withContext(ioDispatcher) { runCatching { loadPostsResult(community).getOrThrow() } }
            postsLoading = false
            r.onSuccess { posts = it }
            r.onFailure { postsError = it.message ?: "连不上社区" }
        }
    }
    // With the `Unit` key this runs once when AppRoot enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadPosts() }

    // 改記錄後整份重存一次，寫失敗就彈提示；回傳是否存成
    fun persist(next: List<Recipe>, failMsg: String): Boolean {
        // The store is written before the state changes. If save throws, `recipes` keeps the old
        // list, so the screen never shows changes that were not saved.
        try {
            recipeStore.save(next)
            recipes = next
            return true
        } catch (e: Exception) {
            platform.toast("$failMsg：${e.message}")
            return false
        }
    }

    // `draftIsNew` is left as is, because openEditor always sets it before the editor is shown
    // again.
    fun closeEditor() {
        editorOpen = false
        draft = null
        draftBaseId = null
        draftBaseName = null
    }
    // Setting `editorOpen` last means every draft field is already in place when the editor takes
    // over the screen.
    fun openEditor(recipe: Recipe?, isNew: Boolean, baseId: String? = null, baseName: String? = null) {
        draft = recipe
        draftIsNew = isNew
        draftBaseId = baseId
        draftBaseName = baseName
        editorOpen = true
    }

    // 以原配方為底開一份新稿：連做法帶食材進稿子，記下原配方的 id 和名字
    fun improve(name: String, ingredients: List<String>, steps: List<String>, baseId: String) {
        // For a source named "Cheesecake" the draft is called "Cheesecake plus 版", gets a fresh id
        // so the source is never overwritten, and records the source's id and original name.
        openEditor(
            Recipe(
                id = newId(),
                name = "$name plus 版",
                ingredients = ingredients,
                steps = steps,
                createdAt = nowIso(),
            ),
            isNew = true,
            baseId = baseId,
            baseName = name,
        )
    }

    // The draft base holders are passed rather than their values, and are only cleared by
    // closeEditor after a successful publish.
    fun publish(recipe: Recipe, postId: String, secret: String) {
        publishing = true
        scope.launch {
            val r = withContext(ioDispatcher) {
                runCatching {
                    publishPost(community, postId, secret, recipe, identityState, photoStore, draftBaseIdState, draftBaseNameState).getOrThrow()
                }
            }
            publishing = false
            // The returned id is stored as `communityId` on the local copy. Because of filterNot
            // then append, the recipe moves to the end of the list. After that the editor closes,
            // the view switches to the community tab and posts reload.
            r.onSuccess { newId ->
                persist(recipes.filterNot { it.id == recipe.id } + recipe.copy(communityId = newId), "保存失败")
                platform.toast("发出去了")
                closeEditor()
                tab = 2
                loadPosts()
            }
            r.onFailure {
                platform.toast("没发出去：${it.message}")
            }
        }
    }

    // `admin` selects the path inside removePost. `settingsState` is passed so the helper can read
    // the stored admin settings.
    fun remove(post: CommunityRecipe, admin: Boolean = false) {
        scope.launch {
            val r = withContext(ioDispatcher) { runCatching { removePost(admin, community, post, settingsState).getOrThrow() } }
            // Any local record linked to the deleted post gets its `communityId` cleared, so it no
            // longer counts as published on the settings screen.
            r.onSuccess {
                openPost = null
                persist(recipes.map { if (it.communityId == post.id) it.copy(communityId = null) else it }, "保存失败")
                platform.toast("删掉了")
                loadPosts()
            }
            r.onFailure {
                // Only an admin delete answered with an ApiException code 403 resets `adminOk` in
                // both the store and the state. Every other failure only shows the toast.
                if (admin && it is ApiException && it.code == 403) {
                    val next = settings.copy(adminOk = false)
                    settingsStore.save(next); settings = next
                    adminMsg = "服务端不认这个口令了，已经退回普通用户。"
                }
                platform.toast("删不掉：${it.message}")
            }
        }
    }

    // 明暗：永遠亮、永遠暗，或跟著手機系統
    val dark = when (settings.dark) {
        DarkMode.LIGHT -> false
        DarkMode.DARK -> true
        DarkMode.SYSTEM -> isSystemInDarkTheme()
    }

    CakeTheme(dark) {
        // Order sets priority: editor, then tutorial, then post, then the drawer shell. An overlay
        // further down stays set while a higher one covers it.
        when {
            // 編輯器優先，蓋在其它畫面之上
            editorOpen -> RecipeEditScreen(
                initial = draft,
                photoStore = photoStore,
                isNew = draftIsNew,
                baseName = draftBaseName,
                busy = publishing,
                onSave = { p -> if (persist(recipes.filterNot { it.id == p.id } + p, "保存失败")) closeEditor() },
                onDelete = { id -> persist(recipes.filterNot { it.id == id }, "删除失败"); closeEditor() },
                onPublish = { p, postId, secret -> publish(p, postId, secret) },
                onDone = { closeEditor() },
            )

            // openTutorial is read again with !! inside onImprove; the overlay is only shown while it is
            // non-null, and improve opens the editor, which then takes priority, so the tutorial
            // stays set underneath and reappears after the editor closes.
            openTutorial != null -> TutorialDetailScreen(
                tutorial = openTutorial!!,
                onImprove = {
                    val t = openTutorial!!
                    improve(t.name, t.ingredients, t.steps, t.id)
                },
                onBack = { openTutorial = null },
            )

            // Unlike the tutorial overlay, onImprove clears `openPost` here, so closing the editor
            // returns to the shell instead of to the post.
            openPost != null -> CommunityDetailScreen(
                post = openPost!!,
                imageUrl = community.api::photoUrl,
                mine = community.isMine(openPost!!.id),
                // 管理員口令是否已驗過
                admin = settings.adminOk,
                onImprove = {
                    val p = openPost!!
                    improve(p.name, p.ingredients, p.steps, p.id)
                    openPost = null
                },
                onDelete = { remove(openPost!!) },
                onAdminDelete = { remove(openPost!!, admin = true) },
                onBack = { openPost = null },
            )

            else -> ModalNavigationDrawer(
                drawerState = drawer,
                drawerContent = {
                    ModalDrawerSheet(Modifier.width(264.dp)) {
                        // 四個目的地在抽屜裡垂直置中
                        Column(
                            Modifier.fillMaxHeight().padding(horizontal = 12.dp),
                            verticalArrangement = Arrangement.Center,
                        ) {
                            // Decorative header above the drawer items.
                            Text("🍰", fontSize = 44.sp, modifier = Modifier.padding(start = 16.dp, bottom = 16.dp))
                            // The item index is the tab number, so DRAWER_ITEMS's order must match the tab
                            // values used by the Scaffold below: 0 records, 1 tutorials, 2
                            // community, 3 settings.
                            DRAWER_ITEMS.forEachIndexed { i, (icon, label) ->
                                NavigationDrawerItem(
                                    icon = { AssetImage(icon, Modifier.size(28.dp), ContentScale.Fit) },
                                    label = { Text(label, style = MaterialTheme.typography.titleMedium) },
                                    selected = tab == i,
                                    onClick = {
                                        tab = i
                                        scope.launch { drawer.close() }
                                    },
                                    modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
                                )
                            }
                        }
                    }
                },
            ) {
                // Rebuilt only when no overlay is open. Leaving the shell drops its composition,
                // but `tab` survives because it is remembered in AppRoot.
                Scaffold(
                    topBar = {
                        CakeTopBar { scope.launch { drawer.open() } }
                    },
                    // 我的記錄和社區頁有新建記錄的按鈕
                    floatingActionButton = {
                        when (tab) {
                            // Both buttons open an empty new-record editor and differ only in
                            // icon. Tabs 1 and 3 show no button.
                            0 -> FloatingActionButton(onClick = { openEditor(null, isNew = true) }) {
                                CkIcon(CkIcons.Add)
                            }
                            2 -> FloatingActionButton(onClick = { openEditor(null, isNew = true) }) {
                                CkIcon(CkIcons.Edit)
                            }
                        }
                    },
                ) { padding ->
                    Box(Modifier.fillMaxSize().padding(padding)) {
                        // Chooses the page by `tab`. Any value other than 0 to 2 lands on
                        // settings.
                        when (tab) {
                            // An id not found in `recipes` does nothing. A found record opens as
                            // an edit of an existing entry.
                            0 -> MyRecipesScreen(
                                items = recipes,
                                photoStore = photoStore,
                                onOpen = { id -> recipes.find { it.id == id }?.let { openEditor(it, isNew = false) } },
                            )
                            // If the id matches no tutorial, `openTutorial` becomes null and the
                            // list stays on screen.
                            1 -> TutorialListScreen(
                                tutorials = tutorials,
                                onTutorial = { id -> openTutorial = tutorials.find { it.id == id } },
                            )
                            // `posts` still holds the last good list while a reload runs or after
                            // one fails, and the screen gets the loading and error flags alongside
                            // it.
                            2 -> CommunityListScreen(
                                recipes = posts,
                                loading = postsLoading,
                                error = postsError,
                                photoUrl = community.api::photoUrl,
                                onRecipe = { openPost = it },
                                onRetry = { loadPosts() },
                            )
                            else -> SettingsScreen(
                                identity = identity,
                                settings = settings,
                                recipeCount = recipes.size,
                                publishedCount = recipes.count { it.communityId != null },
                                appVersion = appVersion,
                                onRename = RenameIdentityAction(identityStore, identityState),
                                onDark = SetDarkModeAction(settingsStore, settingsState),
                                onAdminToken = SetAdminTokenAction(scope, settingsStore, settingsState, adminMsgState, community),
                                onClearRecipes = ClearRecipesAction(recipesState, photoStore, recipeStore, platform),
                                adminMsg = adminMsg,
                            )
                        }
                    }
                }
            }
        }
    }
}
