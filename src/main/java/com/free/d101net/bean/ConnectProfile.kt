/*
 * Groups a nullable list of Profile entries under one integer type.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class ConnectProfile(
    val profile: List<Profile>?,
    val type: Int
)
