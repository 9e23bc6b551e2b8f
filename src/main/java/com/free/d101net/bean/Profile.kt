/*
 * Describes one port with its protocol code and timeout value.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class Profile(
    val port: Int,
    val protocol: Int,
    val timeout: Int
)
