/*
 * One ad placement's units, which may be null, and its on/off state.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class AdCfg(
    val adInfo: List<AdInfo>?,
    val adPlace: String,
    val adState: Boolean
)
