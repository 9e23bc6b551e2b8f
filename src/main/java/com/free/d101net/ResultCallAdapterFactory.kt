/*
 * get accepts only return types of the form Call<ApiResult<T>>. It reports T as the type Retrofit
 * converts the body to and wraps the raw call in ResultCall. ResultCall forwards everything to the
 * raw call but turns every outcome into a successful Response holding an ApiResult. toResult
 * builds that result for a received response, and toFailure builds it for a thrown error.
 */
package com.free.d101net

import com.free.d101net.exception.NetException
import okhttp3.Request
import okio.Timeout
import result.ApiResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return ApiResult: a 2xx answer becomes Success(body); an HTTP error, an I/O
 * failure or an unreadable body becomes Failure(code, message) instead of an exception.
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit ask the next registered factory about any other return
        // type.
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != ApiResult::class.java) return null
        // The inner type argument becomes the body type; for example, for Call<ApiResult<User>>,
        // Retrofit converts the body as User.
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any?, Call<ApiResult<Any?>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any?>): Call<ApiResult<Any?>> = ResultCall(call)
        }
    }

    private class ResultCall(private val delegate: Call<Any?>) : Call<ApiResult<Any?>> {

        override fun enqueue(callback: Callback<ApiResult<Any?>>) = delegate.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) =
                callback.onResponse(this@ResultCall, Response.success(toResult(response)))

            // A failure is still delivered through onResponse, so callers never get onFailure from
            // this call.
            override fun onFailure(call: Call<Any?>, t: Throwable) =
                callback.onResponse(this@ResultCall, Response.success(toFailure(t)))
        })

        override fun execute(): Response<ApiResult<Any?>> = Response.success(
            try {
                // Only Exception is caught here, so errors such as OutOfMemoryError still
                // propagate from execute. In enqueue, any Throwable passed to onFailure is
                // converted.
                toResult(delegate.execute())
            } catch (e: Exception) {
                toFailure(e)
            }
        )

        /**
         * clone wraps a clone of the delegate, so the copy keeps the ApiResult behaviour and can
         * run again.
         */
        override fun clone(): Call<ApiResult<Any?>> = ResultCall(delegate.clone())
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}

/**
 * A non-2xx response keeps its status code and HTTP reason phrase. A 2xx whose body() is null
 * gives Success(null).
 */
private fun toResult(response: Response<Any?>): ApiResult<Any?> =
    if (response.isSuccessful) ApiResult.Success(response.body())
    else ApiResult.Failure(response.code(), response.message())

/**
 * A NetException keeps its own code and message. Anything else gets code -1 and its message, or
 * its string form when it has no message.
 */
private fun toFailure(t: Throwable): ApiResult<Nothing> =
    if (t is NetException) ApiResult.Failure(t.errorCode, t.errorMsg)
    else ApiResult.Failure(-1, t.message ?: t.toString())
