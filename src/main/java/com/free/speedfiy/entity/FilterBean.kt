/*
 * App entry with nullable name, icon and package name; isSelected defaults to true and can be
 * changed in place.
 */
package com.free.speedfiy.entity

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class FilterBean constructor(
    val appName: String?,
    var isSelected: Boolean = true,
    val appIcon: Drawable?,
    val appPackageName: String?
)
