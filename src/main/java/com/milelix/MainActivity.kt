/*
 * Builds the app's stores and services once in onCreate and hands them to the Compose root. The
 * file-backed stores all share one Files instance rooted at the app's private files directory.
 * Community combines the remote API client with the locally kept MyPosts.
 */
package com.milelix

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.milelix.data.AndroidPlatform
import com.milelix.data.Community
import com.milelix.data.CommunityApi
import com.milelix.data.Files
import com.milelix.data.IdentityStore
import com.milelix.data.MyPosts
import com.milelix.data.PhotoStore
import com.milelix.data.RecipeStore
import com.milelix.data.SettingsStore
import com.milelix.data.TutorialRepo
import com.milelix.data.LocalPlatform
import com.milelix.ui.AppRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val p = AndroidPlatform(this)
        val files = Files(filesDir.absolutePath)
        // A missing asset gives null, which orEmpty turns into empty text for TutorialRepo, so
        // startup does not stop here.
        val tutorials = TutorialRepo(p.asset("tutorials/tutorials.json")?.decodeToString().orEmpty()).all()
        val recipeStore = RecipeStore(files)
        val photoStore = PhotoStore(files)
        val identityStore = IdentityStore(files)
        val settingsStore = SettingsStore(files)
        // A "community.url" system property, when set, replaces the built-in base URL.
        val communityApi = CommunityApi(System.getProperty("community.url", "https://community.milelix.example"), p.http)
        val myPosts = MyPosts(files)
        val community = Community(communityApi, myPosts)
        // versionName can be null, and then the UI gets "1.0".
        val appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0"
        setContent {
            // Composables below read the platform from LocalPlatform instead of taking it as a
            // parameter.
            CompositionLocalProvider(LocalPlatform provides p) {
                AppRoot(recipeStore, photoStore, tutorials, identityStore, community, settingsStore, appVersion)
            }
        }
    }
}
