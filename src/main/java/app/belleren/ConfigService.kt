package app.belleren

import com.free.d101net.api.configParams
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import params.RequestParams
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * configParams, built once, is the default body, and the payload comes wrapped in
 * BaseWrapper.
 */
interface ConfigService {

    /**
     * 获取配置信息
     */
    @POST("/speed/conf")
    suspend fun getConfig(
        @Body body: RequestParams = configParams
    ): ApiResult<BaseWrapper<ConfigBean>>
}
