/*
 * Holds configuration values in an immutable data class; @Keep stops code shrinking from removing
 * or renaming it, and only adConfig may be null.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ConfigData(
    val adConfig: List<AdCfg>?,
    val configInterval: Int,
    val nativeClickLimit: Int,
    val region: String,
    val showExtra: Boolean,
    val isBlockSelf: Boolean,
    val adShowTime: Int,
    val startLimit: Int,
    val vpnDailyFlow: Int,
    val vpnLimitTime: Int
)
