/*
 * Gathers this module's resource accessors under Res and turns relative paths into locations
 * inside its composeResources folder, either as bytes or as a URI.
 */
package com.milelix.shared.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(ExperimentalResourceApi::class)
object Res {
  object drawable {
  }

  object string {
  }

  object array {
  }

  object plurals {
  }

  object font {
  }
  /**
   * Suspends while loading; the path is appended unchanged after the fixed folder prefix.
   */
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.milelix.shared.resources/$path")
  fun getUri(path: String): String = getResourceUri("composeResources/com.milelix.shared.resources/$path")
}
