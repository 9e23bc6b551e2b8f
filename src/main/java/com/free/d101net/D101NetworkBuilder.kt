/*
 * Builds the Retrofit clients for the app's API. Each one uses its own OkHttp client with fixed
 * timeouts and basic logging, a ResultCallAdapterFactory, Gson conversion, and the base URL from
 * getBaseUrl. There are two separately cached instances, and the provider from getRetrofitProvider
 * picks one on every invocation, depending on whether isVpn reports a VPN.
 */
package com.free.d101net

import com.free.d101base.expand.isVpn
import log.AdLog
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The check runs on each invocation, so a change in VPN state switches instances between requests.
 * Both lazies use identical settings.
 */
private val retrofitProvider: () -> Retrofit = {
    if (isVpn()) {
        AdLog.d("getRetrofit  retrofitConnect")
        getRetrofitConnect()
    } else {
        AdLog.d("getRetrofit  retrofit")
        getRetrofit()
    }
}

private val retrofitLazy =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit
            .Builder()
            .client(getHttpClient())
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getBaseUrl())
            .build()
    }

private val retrofitConnectLazy =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Retrofit
            .Builder()
            .client(getHttpClient())
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getBaseUrl())
            .build()
    }

/**
 * Each call builds a new client, so the two Retrofit instances do not share one.
 */
fun getHttpClient(): OkHttpClient = buildHttpClient()

fun buildHttpClient(): OkHttpClient {
    val builder =
        OkHttpClient.Builder().apply {
            // Connecting may take up to 60 seconds, while reads and writes time out after 15
            // seconds.
            connectTimeout(60L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
            writeTimeout(15L, TimeUnit.SECONDS)
            addInterceptor(
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC },
            )
        }

    return builder.build()
}

fun getRetrofitProvider(): () -> Retrofit = retrofitProvider

fun getRetrofit(): Retrofit {
    return retrofitLazy.value
}

fun getRetrofitConnect(): Retrofit {
    return retrofitConnectLazy.value
}

/**
 * The system property speedfiy.baseUrl points the app at another backend (e.g. the one in stubs/server).
 */
fun getBaseUrl(): String {
    // Falls back to the default when the property is unset.
    return System.getProperty("speedfiy.baseUrl") ?: getDefaultBaseUrl()
}

fun getDefaultBaseUrl(): String {
    return "https://apida.example"
}
