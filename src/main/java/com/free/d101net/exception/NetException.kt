/*
 * Carries a numeric error code and message as an IOException subtype, so IOException handlers also
 * catch it.
 */
package com.free.d101net.exception

import java.io.IOException

data class NetException(val errorCode: Int, val errorMsg: String) : IOException()
