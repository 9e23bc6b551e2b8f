/*
 * Response envelope pairing a status code and message with a payload.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class BaseWrapper<T>(val code: Int, val message: String, val data: T)
