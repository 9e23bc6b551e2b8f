package app.belleren

import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import com.free.d101net.getRetrofitProvider
import result.Result2

/**
 * 获取IP信息
 */
suspend fun fetchIpInfo(flag: Boolean): Result2<BaseWrapper<IpDataBean>> =
    getRetrofitProvider().invoke().create(IpApiService::class.java)
        .getIp1()
