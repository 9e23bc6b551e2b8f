package app.belleren

import com.free.d101net.api.configParams
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import params.RequestParams
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server list is fetched with the default configParams body and arrives inside BaseWrapper.
 */
interface ProxyServersService {

    /**
     * 代理服务器列表
     */
    @POST("/speed/vpslist")
    suspend fun getProxyServers(
        @Body body: RequestParams = configParams
    ): ApiResult<BaseWrapper<ProxyDataBean>>
}
