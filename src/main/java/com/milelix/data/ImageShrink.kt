package com.milelix.data

/** 图片入库前压缩用：最长边上限与压缩质量。 */
const val SHRINK_MAX_EDGE = 720
/**
 * Quality on a 0–100 scale for the encoder.
 */
const val SHRINK_QUALITY = 82
