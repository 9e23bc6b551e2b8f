/*
 * Holds one configuration record as an immutable data class; the nested ad, profile, subscription
 * and update sections may be null, while every other field is non-null.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ConfigBean(
    val adConfig: List<AdCfg>?,
    val alias: String,
    val message: String,
    val stateCode: Int,
    val connectProfile: List<ConnectProfile>?,
    val subsData: SubsData?,
    val updateData: UpdateData?,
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
