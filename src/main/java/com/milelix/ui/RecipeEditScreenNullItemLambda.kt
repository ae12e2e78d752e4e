package com.milelix.ui

/** Default per-item content type: always null. */
object RecipeEditScreenNullItemLambda : Function1<Any?, Nothing?> {

    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
