package com.free.speedfiy.manager

import androidx.lifecycle.MutableLiveData
import app.model.ProxyStateStore
import app.belleren.fetchIpInfo
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.AdLog
import result.ApiResult
import java.util.Locale

object D101IpManager {

    val ipInfoLiveData = MutableLiveData<IpDataBean>()
    val cnStatusLiveData = MutableLiveData<Boolean>()

    /**
     * IS_CN and S_P_I_P are written on every outcome. After a failure, or an answer without data or
     * IP, they become false and "-".
     */
    suspend fun requestIpInfo(): ApiResult<BaseWrapper<IpDataBean>> {
        return withContext(Dispatchers.IO) {
            var isFromCN = false
            var ipStr = "-"
            val connected = ProxyStateStore.isConnected()
            val data = fetchIpInfo(connected)
            if (data is ApiResult.Success) {
                val ipDataBeanBaseWrapper = data.data
                val ipData = ipDataBeanBaseWrapper?.data
                // An answer without data is not posted, so the page keeps the last one.
                ipData?.let { ipInfoLiveData.postValue(it) }
                // The country match ignores case, and a null country counts as not CN.
                isFromCN = ipData?.dcountry?.uppercase(Locale.ROOT) == "CN"
                ipStr = ipData?.dip ?: ipStr
                AdLog.d("ipData: ${ipDataBeanBaseWrapper}")
            } else if (data is ApiResult.Failure) {
                AdLog.d("request ip fail, errorCode: ${data.code}, errorMsg: ${data.message}")
            }
            // true is posted whether or not the request succeeded.
            cnStatusLiveData.postValue(true)
            sp.edit().apply {
                putBoolean("IS_CN", isFromCN)
                putString("S_P_I_P", ipStr)
            }.apply()
            return@withContext data
        }
    }

}
