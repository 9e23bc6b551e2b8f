package app.belleren

import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import com.free.d101net.getRetrofitProvider
import result.ApiResult

/**
 * 获取IP信息
 */
suspend fun fetchIpInfo(flag: Boolean): ApiResult<BaseWrapper<IpDataBean>> =
    getRetrofitProvider().invoke().create(IpApiService::class.java)
        .getIp()
