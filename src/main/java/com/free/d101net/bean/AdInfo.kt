/*
 * One ad unit: its ID, type, platform, close size and weight.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class AdInfo(
    val adID: String,
    val adType: String,
    val closeSize: Int,
    val platform: String,
    val weight: Int
)
