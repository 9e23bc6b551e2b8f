/*
 * Callback for an ad load's result, either the ad or an error code and message, and for clicks.
 */
package listener

interface AdLoadListener {
    fun onSuccess(ad: Any)
    fun onFail(errorCode: Int?, errorMsg: String?)
    fun onClick()
}
