package com.milelix.ui

import com.milelix.data.Community

// Checked remotely by the community API.
suspend fun verifyAdminToken(community: Community, token: String): Boolean? = community.api.verifyAdmin(token)
