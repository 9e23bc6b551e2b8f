/*
 * Holds IP and location text fields, and every one may be null.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class IpDataBean(
    val dcity: String?,
    val dip: String?,
    val dregion: String?,
    val dcountry: String?,
    val dlat: String?,
    val dlon: String?
)
