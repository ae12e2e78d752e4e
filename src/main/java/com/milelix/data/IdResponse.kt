package com.milelix.data

import kotlinx.serialization.Serializable

/** 只含 id 字段的响应体。 */
@Serializable
internal data class IdResponse(val id: String = "")
