/*
 * Open server description for subclasses; only icon has no default, and only ping, starting at
 * 200, and isSelect can change.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
open class BaseServer(
    val country: String = "",
    val country_name: String = "",
    val group_name: String = "",
    val alisa_name: String = "",
    val city: String = "",
    val icon: String,
    val host: String = "",
    val load: Float = 0f,
    val oports: String = "",
    val tports: String = "",
    val osType: Int = 0,
    var ping: Float = 200f,
    var isSelect: Boolean = false
)
