/*
 * Builds the three report request bodies and posts each through ReportService, creating the
 * service from getRetrofitProvider on every call. Each builder writes the same twelve device and
 * app fields into a JSONObject and then adds its own section. The section is adList for ad values,
 * statusInfo for pings, or connectInfos for proxy status. The finished JSON text is then parsed by
 * Gson into RequestParams.
 */
package app.belleren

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
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.AdValuesBean
import com.free.d101net.bean.PortsInfo
import com.free.d101net.bean.ProxyStatusBean
import com.free.d101net.bean.UploadPingBean
import com.free.d101net.getRetrofitProvider
import org.json.JSONArray
import org.json.JSONObject
import params.RequestParams
import result.ApiResult

/**
 * 上报广告变现数据
 */
suspend fun reportAdValues(adInfo: AdValuesBean): ApiResult<Any?> =
            getRetrofitProvider().invoke().create(ReportService::class.java)
        .postAdValues(buildAdValuesBody(adInfo))

/**
 * 上报ping列表
 */
suspend fun reportPings(list: List<UploadPingBean>?): ApiResult<Any?> =
            getRetrofitProvider().invoke().create(ReportService::class.java)
        .postServers(buildPingBody(list))

/**
 * 上报代理服务器状态
 */
suspend fun reportProxyStatus(status: ProxyStatusBean): ApiResult<Any?> =
            getRetrofitProvider().invoke().create(ReportService::class.java)
        .postUseServer(buildProxyStatusBody(status))

// 构建广告变现数据Body。
fun buildAdValuesBody(adInfo: AdValuesBean): RequestParams {
    // These twelve header fields are copied by hand into buildPingBody and buildProxyStatusBody,
    // so a change made here does not reach the other two builders.
    val body = JSONObject().apply {
        put("andId", andId)
        put("useVpn", isUseVpn)
        put("countryCode", countryCode)
        put("language", language)
        put("pkgName", pkgName)
        put("simOperator", simOperator)
        put("systemVer", sdkVersion)
        put("simCountryIso", simCountryIso)
        put("appVer", verCode)
        // The id is read from the sp preferences under ADVERTISING_ID, and the given default is
        // sent when the key is absent.
        put("adId", sp.getString("ADVERTISING_ID", ""))
        // The timestamp is taken when the body is built, not when the request is sent, so a
        // delayed send still carries the build time.
        put("time", System.currentTimeMillis())
        put("firstInstall", firstInstall)

        // adList always holds exactly one object, the single adInfo passed in, even though it is
        // sent as an array.
        val adInfoList = JSONArray()
        adInfoList.put(JSONObject().apply {
            put("ip", adInfo.ip)
            put("adunit", adInfo.adunit)
            put("currencyCode", adInfo.currencyCode)
            put("rateType", adInfo.rateType)
            put("valueMicros", adInfo.valueMicros)
            put("adcode", adInfo.adcode)
            put("adformat", adInfo.adformat)
        })
        put("adList", adInfoList)
    }
    // The JSONObject is turned into text and parsed back by Gson into RequestParams; which keys
    // survive depends on how RequestParams is defined.
    return GsonUtils.gson.fromJson(body.toString(), GsonUtils.getParameterizedType(RequestParams::class.java))
}

// 构建ping列表Body。
fun buildPingBody(list: List<UploadPingBean>?): RequestParams {
    val body = JSONObject().apply {
        put("andId", andId)
        put("useVpn", isUseVpn)
        put("countryCode", countryCode)
        put("language", language)
        put("pkgName", pkgName)
        put("simOperator", simOperator)
        put("systemVer", sdkVersion)
        put("simCountryIso", simCountryIso)
        put("appVer", verCode)
        put("adId", sp.getString("ADVERTISING_ID", ""))
        put("time", System.currentTimeMillis())
        put("firstInstall", firstInstall)

        val statusArray = JSONArray()
        // A null or empty list still sends statusInfo, as an empty array []. A list of three beans
        // gives three objects.
        list?.forEach {
            statusArray.put(JSONObject().apply {
                // The JSON keys differ from the bean's property names, for example serverIp is
                // sent as host and serverAlias as alias.
                put("host", it.serverIp)
                put("ping", it.pingTime)
                put("usage", it.usage)
                put("country", it.serverCountry)
                put("alias", it.serverAlias)
            })
        }
        put("statusInfo", statusArray)
    }
    return GsonUtils.gson.fromJson(body.toString(), GsonUtils.getParameterizedType(RequestParams::class.java))
}

// 构建代理服务器状态Body。
fun buildProxyStatusBody(status: ProxyStatusBean): RequestParams {
    val body = JSONObject().apply {
        put("andId", andId)
        put("useVpn", isUseVpn)
        put("countryCode", countryCode)
        put("language", language)
        put("pkgName", pkgName)
        put("simOperator", simOperator)
        put("systemVer", sdkVersion)
        put("simCountryIso", simCountryIso)
        put("appVer", verCode)
        put("adId", sp.getString("ADVERTISING_ID", ""))
        put("time", System.currentTimeMillis())
        put("firstInstall", firstInstall)
        // connectInfos is a single object, not an array like the other builders' sections, and it
        // nests its own portList.
        put("connectInfos", JSONObject().apply {
            put("protocol", status.protocol)
            put("ping", status.ping)
            put("host", status.host)
            put("country", status.country)
            put("alias", status.alias)
            val portListArray = JSONArray()
            // Each PortsInfo becomes one object. An empty portList is sent as [].
            status.portList.forEach { port: PortsInfo ->
                portListArray.put(JSONObject().apply {
                    put("port", port.port)
                    put("state", port.state)
                    put("connectTime", port.connectTime)
                    put("type", port.type)
                })
            }
            put("portList", portListArray)
        })
    }
    // The same text round trip through Gson into RequestParams as in the other two builders.
    return GsonUtils.gson.fromJson(body.toString(), GsonUtils.getParameterizedType(RequestParams::class.java))
}
