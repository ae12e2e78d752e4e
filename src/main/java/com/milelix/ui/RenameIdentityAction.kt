package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.Identity
import com.milelix.data.IdentityStore

internal class RenameIdentityAction(
    private val identityStore: IdentityStore,
    private val identity: MutableState<Identity>
) : Function1<String, Unit> {
    /**
     * The new name is passed as name; the shared identity state is handed over so renameIdentity can
     * update it.
     */
    override fun invoke(name: String) = renameIdentity(identityStore, identity, name)
}

/** An invalid name (see IdentityStore.rename) leaves the identity as it was. */
fun renameIdentity(identityStore: IdentityStore, identity: MutableState<Identity>, raw: String) {
    identity.value = identityStore.rename(raw) ?: identity.value
}
