package com.free.d101net

import com.free.d101base.expand.getIsVpn
import og.f_2
import retrofit2.n_2
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import ei.s_2

private val retrofitProvider: () -> n_2 = {
    if (getIsVpn().invoke()) {
        f_2.d("getRetrofit  retrofitConnect")
        getRetrofitConnect()
    } else {
        f_2.d("getRetrofit  retrofit")
        getRetrofit()
    }
}

private val retrofitLazy =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        n_2
            .b_2()
            .g(getHttpClient())
            .a(nb.a_2())
            .b(ik.a_2.f())
            .d(getBaseUrl())
            .e()
    }

private val retrofitConnectLazy =
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        n_2
            .b_2()
            .g(getHttpClient())
            .a(nb.a_2())
            .b(ik.a_2.f())
            .d(getBaseUrl())
            .e()
    }

fun getHttpClient(): s_2 = buildHttpClient()

fun buildHttpClient(): s_2 {
    val builder =
        s_2.a_2().apply {
            c(60L, TimeUnit.SECONDS)
            H(15L, TimeUnit.SECONDS)
            I(15L, TimeUnit.SECONDS)
            a(
                HttpLoggingInterceptor().apply { c(HttpLoggingInterceptor.Level.BASIC) },
            )
            a(qb.a_2())
        }

    return builder.b()
}

fun getRetrofitProvider(): () -> n_2 = retrofitProvider

fun getRetrofit(): n_2 {
    return retrofitLazy.value
}

fun getRetrofitConnect(): n_2 {
    return retrofitConnectLazy.value
}

fun getBaseUrl(): String {
    return getDefaultBaseUrl()
}

fun getDefaultBaseUrl(): String {
    return "http://apida.example"
}
