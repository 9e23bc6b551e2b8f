package app.animation

import android.animation.Animator
import android.view.View

/**
 * Supplies the animators to run on a given view; the array allows several.
 */
fun interface AnimatorFactory {

    fun createAnimators(view: View): Array<Animator>

}
