package ads

import com.free.speedfiy.R

/**
 * View ids of the two native ad layouts (LayoutRes.nativeAdSmall / nativeAdFull).
 */
object IdRes {
    val closeButton = R.id.closeButton
    val headline = R.id.headline
    val icon = R.id.icon
    val body = R.id.body
    val media = R.id.media
    val callToAction = R.id.callToAction
    val fullHeadline = R.id.fullHeadline
    val fullIcon = R.id.fullIcon
    val fullBody = R.id.fullBody
    val fullMedia = R.id.fullMedia
    val fullCallToAction = R.id.fullCallToAction
}
