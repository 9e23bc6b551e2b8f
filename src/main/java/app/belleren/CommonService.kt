package app.belleren

import com.free.d101net.api.configParams
import com.free.d101net.api.proxyParams
import com.free.d101net.bean.BlackFilterBean
import params.RequestParams
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * getCredentials posts to whatever full address the caller passes, and its body defaults to
 * proxyParams rather than configParams.
 */
interface CommonService {

    /**
     * 获取代理凭证
     */
    @POST
    suspend fun getCredentials(
        @Url url: String,
        @Body body: RequestParams = proxyParams
    ): ApiResult<String?>

    /**
     * 应用黑名单过滤
     */
    @POST("/pkg/list")
    suspend fun getAppFilter(
        @Body body: RequestParams = configParams
    ): ApiResult<BlackFilterBean>
}
