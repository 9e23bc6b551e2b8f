/*
 * Lets a lambda serve as a BaseAnimation: animators forwards each call to createAnimators.
 */
package app.animation

import android.animation.Animator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation

fun interface AnimatorFactory : BaseAnimation {

    fun createAnimators(view: View): Array<Animator>

    override fun animators(view: View): Array<Animator> = createAnimators(view)

}
