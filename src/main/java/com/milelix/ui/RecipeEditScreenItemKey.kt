package com.milelix.ui

/** Maps a list index to the key of the item at that index. */
class RecipeEditScreenItemKey<T>(
    internal val key: Function1<T?, Any>,
    internal val items: List<T>
) : Function1<Int, Any> {

    /**
     * Index must be in range of items; the key function receives the item.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
