/*
 * Builds one animator per view that fades it linearly to full opacity over 300 ms.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeInAnimator(@JvmField val startAlpha: Float = 0f) : AnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        // The default startAlpha of 0 starts the view fully transparent.
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }

    companion object
}
