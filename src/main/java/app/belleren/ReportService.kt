package app.belleren

import params.RequestParams
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Callers must build every body themselves (see ReportBodies.kt); replies are typed Any?, so their
 * content is not read here.
 */
interface ReportService {

    /**
     * 代理服务器ping列表上报
     */
    @POST("/client/servers")
    suspend fun postServers(@Body body: RequestParams): ApiResult<Any?>

    /**
     * 代理服务器使用状态上报
     */
    @POST("/client/useserver")
    suspend fun postUseServer(@Body body: RequestParams): ApiResult<Any?>

    /**
     * 广告变现数据上报
     */
    @POST("/client/advalues/report")
    suspend fun postAdValues(@Body body: RequestParams): ApiResult<Any?>
}
