/*
 * Builds short-keyed device parameters for proxy requests and starts fetching the proxy server
 * list as a coroutine the caller awaits.
 */
package com.free.d101net.api

import app.belleren.ProxyServersService
import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.verCode
import com.free.d101net.getRetrofit
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import params.RequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import result.ApiResult

// Device and app details, built once on first access.
val proxyParams by lazy {
    // Uses shorter keys than the config set and has no SIM, VPN or time fields.
    RequestParams().apply {
        putString("aid", andId)
        putString("country", countryCode)
        putString("pkg", pkgName)
        putLong("sdk", sdkVersion.toLong())
        putLong("ver", verCode.toLong())
    }
}

/**
 * Starts the fetch at once in the given scope; await the Deferred for the result, and cancelling
 * the scope cancels the call.
 */
fun requestProxyDataAsync(scope: CoroutineScope, type: Int): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> =
    scope.async {
        getRetrofit().create(ProxyServersService::class.java)
            .getProxyServers()
    }
