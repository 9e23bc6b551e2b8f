/*
 * Immutable holder of three integer settings, kept from shrinker renaming by @Keep.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class SubsData(val subsDailyNum: Int, val subsInterval: Int, val subsPlan: Int)
