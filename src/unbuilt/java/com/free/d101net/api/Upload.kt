/*
 * Builds report payloads from device details and caller data, then sends them through a lazily
 * created UploadApi. Each send function fills an org.json JSONObject, turns it into text and
 * parses that text with Gson into an UploadResult. Each upload function calls its matching send
 * builder first, then passes the result to the service.
 */
package com.free.d101net.api

import com.free.d101base.expand.androidId
import com.free.d101base.expand.appVersion
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.language
import com.free.d101base.expand.packageName
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sharedPreferences
import com.free.d101base.expand.systemVersion
import com.free.d101base.expand.useVpn
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.ProxyStatusBean
import com.free.d101net.bean.UploadPingBean
import payload.UploadResult
import com.free.d101net.networkBuilder
import service.UploadApi
import result.ApiResult
import org.json.JSONArray
import org.json.JSONObject
import kotlin.lazy

/**
 * Kotlin's default lazy mode is synchronized, so only one UploadApi is ever created.
 */
val uploadApi: UploadApi by lazy {
    networkBuilder().create(UploadApi::class.java)
}

fun sendPingReport(data: List<UploadPingBean>?): UploadResult {
    val json = JSONObject()
    json.put("andId", androidId())
    json.put("pkgName", packageName())
    json.put("systemVer", systemVersion())
    json.put("appVer", appVersion())
    json.put("countryCode", countryCode())
    json.put("useVpn", useVpn())
    json.put("language", language())
    json.put("simOperator", simOperator())
    json.put("simCountryIso", simCountryIso())
    // Device clock time in epoch milliseconds, taken when the report is built.
    json.put("time", System.currentTimeMillis())
    // A missing advertising id is sent as an empty string rather than being left out.
    json.put("adId", sharedPreferences().getString("ADVERTISING_ID", ""))
    val jsonArray = JSONArray()
    // A null or empty list still sends statusInfo as an empty array.
    data?.forEach {
        val jsonObj = JSONObject()
        jsonObj.put("host", it.serverIp)
        jsonObj.put("ping", it.pingTime)
        jsonObj.put("usage", it.usage)
        jsonObj.put("country", it.serverCountry)
        jsonObj.put("alias", it.serverAlias)
        jsonArray.put(jsonObj)
    }
    json.put("statusInfo", jsonArray)
    // The JSON goes through plain text because Gson, not org.json, produces the UploadResult type
    // that the service takes.
    val jsonText = json.toString()
    return GsonUtils.gson.fromJson(jsonText, GsonUtils.getParameterizedType(UploadResult::class.java))
}

fun sendProxyStatus(data: ProxyStatusBean): UploadResult {
    // Unlike the ping report, this one has no time or useVpn field but adds userIp.
    val json = JSONObject()
    json.put("andId", androidId())
    json.put("countryCode", countryCode())
    json.put("language", language())
    json.put("pkgName", packageName())
    json.put("simOperator", simOperator())
    json.put("systemVer", systemVersion())
    json.put("simCountryIso", simCountryIso())
    json.put("appVer", appVersion())
    // When nothing is stored under S_P_I_P, userIp is sent as "-".
    json.put("userIp", sharedPreferences().getString("S_P_I_P", "-"))
    json.put("adId", sharedPreferences().getString("ADVERTISING_ID", ""))

    // Connection details form one nested object under connectInfos, and the ports are an array
    // inside that object.
    val jsonObj = JSONObject()
    jsonObj.put("protocol", data.protocol)
    jsonObj.put("ping", data.ping)
    jsonObj.put("host", data.host)
    jsonObj.put("country", data.country)
    jsonObj.put("alias", data.alias)
    val jsonArray = JSONArray()
    // An empty portList still sends an empty portList array.
    data.portList.forEach {
        val obj = JSONObject()
        obj.put("port", it.port)
        obj.put("state", it.state)
        obj.put("connectTime", it.connectTime)
        obj.put("type", it.type)
        jsonArray.put(obj)
    }
    jsonObj.put("portList", jsonArray)
    json.put("connectInfos", jsonObj)
    return GsonUtils.gson.fromJson(json.toString(), GsonUtils.getParameterizedType(UploadResult::class.java))
}

/**
 * The payload, which reads shared preferences, is built before the suspend call starts.
 */
suspend fun uploadPings(data: List<UploadPingBean>?): ApiResult<Any> = uploadApi.reportPings(sendPingReport(data))

suspend fun uploadProxyStatus(data: ProxyStatusBean): ApiResult<Any> = uploadApi.reportProxyStatus(sendProxyStatus(data))
