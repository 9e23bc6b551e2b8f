package app.belleren

import com.free.d101net.bean.BlackFilterBean
import com.free.d101net.getRetrofitProvider
import result.ApiResult

/**
 * 应用黑名单过滤
 */
suspend fun fetchAppFilter(): ApiResult<BlackFilterBean> =
    getRetrofitProvider().invoke().create(CommonService::class.java)
        .getAppFilter()

/**
 * 代理凭证
 */
suspend fun fetchCredentials(url: String): ApiResult<String?> =
    getRetrofitProvider().invoke().create(CommonService::class.java)
        .getCredentials(url)
