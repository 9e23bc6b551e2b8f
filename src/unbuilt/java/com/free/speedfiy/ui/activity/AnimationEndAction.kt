/*
 * Suspending wrapper that calls runToNextPage on the given home activity.
 */
package com.free.speedfiy.ui.activity

suspend fun animationEndAction(activity: HomeActivity){
    activity.runToNextPage()
}
