/*
 * Time helpers for the start of the local day and for H:M:S text.
 */
package com.free.d101base.expand

import java.text.SimpleDateFormat
import java.util.TimeZone

val format: SimpleDateFormat by lazy {
    SimpleDateFormat("HH:mm:ss")
}

fun getTodayStartMillis() :Long{
    val now = System.currentTimeMillis()
    val offset = TimeZone.getDefault().rawOffset
    val utc = now + offset
    val per = 24 * 60 * 60 * 1000
    // m is the number of milliseconds since local midnight. For example, at UTC+8 with now at
    // 20:00 UTC, utc is 04:00 the next day, so m is 4 hours.
    val m = utc % per
    return now - m
}

fun Int.formatSeconds() :String{
    val timeZone = TimeZone.getTimeZone("GMT+00:00")
    // This changes the shared formatter, so 3725 is shown as 01:01:05; values of 24 hours or more
    // wrap around.
    format.setTimeZone(timeZone)
    val proTime = this * 1000
    return format.format(proTime)
}
