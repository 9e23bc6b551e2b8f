/*
 * Builds device and app parameters for requests and fetches the remote configuration through a
 * ConfigService created by Retrofit.
 */
package com.free.d101net.api

import app.belleren.ConfigService
import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.verCode
import com.free.d101base.expand.isUseVpn
import com.free.d101net.getRetrofit
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import params.RequestParams
import result.ApiResult

// Device and app details, built once on first access.
val configParams by lazy {
    // Values are read once, so later changes such as VPN use or language are not picked up.
    RequestParams().apply {
        putString("andId", andId)
        putBoolean("useVpn", isUseVpn)
        putString("countryCode", countryCode)
        putString("language", language)
        putString("pkgName", pkgName)
        putString("simOperator", simOperator)
        putLong("systemVer", sdkVersion.toLong())
        putString("simCountryIso", simCountryIso)
        putLong("appVer", verCode.toLong())
        // Empty string when no advertising ID is stored.
        putString("adId", sp.getString("ADVERTISING_ID", ""))
        // Fixed at first access, not refreshed per request.
        putLong("time", System.currentTimeMillis())
        putLong("firstInstall", firstInstall)
    }
}

/**
 * Builds the service from getRetrofit on each call and suspends until getConfig returns.
 */
suspend fun requestConfig(): ApiResult<BaseWrapper<ConfigBean>> =
    getRetrofit().create(ConfigService::class.java)
        .getConfig()
