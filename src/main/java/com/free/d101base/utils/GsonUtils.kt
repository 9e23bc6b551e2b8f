/*
 * Provides one shared Gson with HTML escaping disabled, plus helpers that build reflective Types
 * for generic lists and parameterized types.
 */
package com.free.d101base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtils {
    private val gsonLazy =
        lazy {
            GsonBuilder().disableHtmlEscaping().create()
        }

    /**
     * Read during object initialization, so gson and createGson return the same instance.
     */
    val gson: Gson = createGson()

    fun createGson(): Gson {
        return gsonLazy.value
    }

    fun getListType(type: Type): Type = TypeToken.getParameterized(MutableList::class.java, type).type

    fun getParameterizedType(
        rawType: Type,
        vararg typeArguments: Type,
    ): Type = TypeToken.getParameterized(rawType, *typeArguments).type
}
