package com.free.d101net.api

import apiservice.ConfigApiService
import com.free.d101base.expand.getAndId
import com.free.d101base.expand.getCountryCode
import com.free.d101base.expand.getFirstInstall
import com.free.d101base.expand.getLanguage
import com.free.d101base.expand.getPkgName
import com.free.d101base.expand.getSdkVersion
import com.free.d101base.expand.getSimCountryIso
import com.free.d101base.expand.getSimOperator
import com.free.d101base.expand.getSp
import com.free.d101base.expand.getVerCode
import com.free.d101base.expand.isUseVpn
import com.free.d101net.getRetrofit
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import json.JsonParams
import result.ApiResult

// Device and app details, built once on first access.
val configParams by lazy {
    JsonParams().apply {
        putString("andId", getAndId())
        putBoolean("useVpn", isUseVpn())
        putString("countryCode", getCountryCode())
        putString("language", getLanguage())
        putString("pkgName", getPkgName())
        putString("simOperator", getSimOperator())
        putLong("systemVer", getSdkVersion().toLong())
        putString("simCountryIso", getSimCountryIso())
        putLong("appVer", getVerCode())
        // Read only once. An ID saved after first access stays "" until the process restarts.
        putString("adId", getSp().getString("ADVERTISING_ID", ""))
        // Fixed when the object is first built, not when each request is sent, because the params
        // are lazy.
        putLong("time", System.currentTimeMillis())
        putLong("firstInstall", getFirstInstall())
    }
}

/**
 * Each call creates a new service proxy from the Retrofit instance.
 */
suspend fun requestConfig(): ApiResult<BaseWrapper<ConfigBean>> =
    getRetrofit().create(ConfigApiService::class.java)
        .getConfig()
