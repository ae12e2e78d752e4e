package com.milelix.ui

/** Maps a list index to the content type of the item at that index. */
class RecipeEditScreenItemContentType<T>(
    internal val contentType: Function1<T?, Any?>,
    internal val items: List<T>
) : Function1<Int, Any?> {

    /**
     * Same indexing rule as the key lookup; null result means no specific type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
