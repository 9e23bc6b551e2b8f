package com.free.d101net.api

import apiservice.ProxyService
import com.free.d101base.expand.getAndId
import com.free.d101base.expand.getCountryCode
import com.free.d101base.expand.getPkgName
import com.free.d101base.expand.getSdkVersion
import com.free.d101base.expand.getVerCode
import com.free.d101net.getRetrofit
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import json.JsonParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import result.ApiResult

// Device and app details, built once on first access.
val proxyParams by lazy {
    // Built once on first access, so these values do not change for the rest of the process.
    JsonParams().apply {
        putString("aid", getAndId())
        putString("country", getCountryCode())
        putString("pkg", getPkgName())
        putLong("sdk", getSdkVersion().toLong())
        putLong("ver", getVerCode())
    }
}

fun requestProxyDataAsync(scope: CoroutineScope, type: Int): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> =
    scope.async {
        getRetrofit().create(ProxyService::class.java)
            .getProxyServers()
    }
