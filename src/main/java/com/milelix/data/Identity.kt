package com.milelix.data

import kotlinx.serialization.Serializable

/** 分享身份：id + 名字。 */
@Serializable
data class Identity(
    val id: String,
    val name: String,
)
