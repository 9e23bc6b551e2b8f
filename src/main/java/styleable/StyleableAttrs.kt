package styleable

import com.free.speedfiy.R

/**
 * Attribute sets read by index through obtainStyledAttributes.
 */
object StyleableAttrs {
    val RoundAttrs: IntArray = R.styleable.RoundAttrs
}
