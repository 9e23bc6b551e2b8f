/*
 * Immutable menu item made of a title and an integer icon value.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

@Keep
data class MenuBean(
    val title: String,
    val icon: Int
)
