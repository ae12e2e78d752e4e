package com.milelix.data

import com.milelix.model.CommunityRecipe
import kotlinx.serialization.Serializable

/** List response wrapping community recipes. ── 커뮤니티 레시피 목록 응답 */
@Serializable internal data class ListResponse(val items: List<CommunityRecipe> = emptyList())
