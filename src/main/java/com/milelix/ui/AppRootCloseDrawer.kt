/*
 * Suspend callback object that animates the held Material3 drawer closed when invoked.
 */
package com.milelix.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class AppRootCloseDrawer(
    private val drawer: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = drawer.close()
}
