package com.free.d101base.utils

import bg.a_2
import com.google.gson.Gson
import java.lang.reflect.Type
import wf.d_2

object GsonUtils {
    private val gsonLazy =
        lazy {
            d_2().c().b()
        }

    val gson: Gson = createGson()

    fun createGson(): Gson {
        return gsonLazy.value
    }

    fun getListType(type: Type): Type = a_2.c(MutableList::class.java, type).f()

    fun getParameterizedType(
        rawType: Type,
        vararg typeArguments: Type,
    ): Type = a_2.c(rawType, *typeArguments).f()
}
