/*
 * Exposes suspend wrappers that pass calls to a CommonApi built on first use from
 * networkBuilder(), returning the service's ApiResult unchanged.
 */
package com.free.d101net.api

import com.free.d101net.bean.BlackFilterBean
import com.free.d101net.networkBuilder
import service.CommonApi
import result.ApiResult
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * SYNCHRONIZED means concurrent first callers wait and share one created instance.
 */
val commonApi: CommonApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    networkBuilder().create(CommonApi::class.java)
}

suspend fun getBlackFilter(): ApiResult<BlackFilterBean> = commonApi.queryBlackFilter()

suspend fun fetchByKey(key: String): ApiResult<String> = commonApi.queryByKey(key)
