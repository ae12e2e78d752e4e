/*
 * Checks the file layer under a temp directory and the stores built on it. Missing or empty input
 * gives null, false or empty results instead of throwing. Photo imports get generated names, and
 * malformed JSON loads as defaults.
 */
package com.milelix.data

import com.milelix.model.Recipe
import java.io.File
import java.nio.file.Files as NioFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StorageTest {
    private val root = NioFiles.createTempDirectory("store").toFile()
    private val files = Files(root.absolutePath)

    @Test
    fun filesFailurePaths() {
        assertNull(files.readText("missing.json"))
        assertFalse(files.delete("missing.json"))
        assertEquals(emptyList<String>(), files.names("nowhere"))
        assertFalse(files.writeBytes("empty.bin", ByteArray(0)))
        assertFalse(files.exists("empty.bin"))
        // A directory stands where the file should go: the write fails and leaves nothing behind.
        File(root, "taken").mkdirs()
        val e = runCatching { files.writeText("taken", "x") }.exceptionOrNull()
        assertEquals("写不进去：taken", e?.message)
        assertNull(files.readText("taken"))
        // Missing parent folders are created, and deleting a folder takes its contents along.
        files.writeText("a/b.txt", "好")
        assertEquals("好", files.readText("a/b.txt"))
        assertTrue(files.delete("a"))
        assertFalse(files.exists("a/b.txt"))
    }

    @Test
    fun photoImportNamesAndEmptyInput() {
        val photos = PhotoStore(files)
        assertNull(photos.import(ByteArray(0), "png"))
        // A blank extension still yields a .jpg name; now fixes the timestamp part, and one to
        // four hex digits follow.
        val name = photos.import(byteArrayOf(1, 2, 3), " ", now = 1700)!!
        assertTrue(name, Regex("img_1700_[0-9a-f]{1,4}\\.jpg").matches(name))
        assertEquals(listOf(name), files.names("photos"))
        assertEquals(3, photos.load(name)!!.bytes.size)
        assertTrue(photos.remove(name))
        assertNull(photos.load(name))
    }

    @Test
    fun corruptFilesLoadAsEmpty() {
        for (name in listOf("recipes.json", "settings.json", "identity.json", "my_posts.json")) files.writeText(name, "{ 坏了")
        assertEquals(emptyList<Recipe>(), RecipeStore(files).load())
        assertEquals(Settings(), SettingsStore(files).load())
        val posts = MyPosts(files)
        assertFalse(posts.has("p1"))
        // Adding still works over the corrupt file.
        posts.add("p1", "s1")
        assertEquals("s1", posts.secret("p1"))
        val ids = IdentityStore(files)
        // A corrupt identity yields a fresh one, and the same store returns it again on the next
        // load; a store in another folder gets a different id.
        val fresh = ids.load()
        assertEquals(fresh, ids.load())
        assertNull(ids.rename(" "))
        // rename trims the name, keeps the id, and refuses a blank name with null.
        assertEquals(fresh.copy(name = "小王"), ids.rename(" 小王 "))
        assertNotEquals(fresh.id, IdentityStore(Files(root.absolutePath + "/other")).load().id)
    }
}
