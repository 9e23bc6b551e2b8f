package app.belleren

import com.free.d101net.api.configParams
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import params.RequestParams
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sends configParams unless a body is given, and the IP data arrives inside BaseWrapper.
 */
interface IpApiService {

    /**
     * 获取IP信息
     */
    @POST("/speed/utils/ipJson")
    suspend fun getIp(
        @Body body: RequestParams = configParams
    ): ApiResult<BaseWrapper<IpDataBean>>
}
