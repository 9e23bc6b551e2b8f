/*
 * Holds a nullable list of package names used for filtering.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class BlackFilterBean(
    val pkg: List<String>?
)
