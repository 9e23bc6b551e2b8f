/*
 * Lets a view receive the stroke color resolved for its current state.
 */
package roundcorner

interface StrokeColorable {

    fun setStrokeColor(color: Int)
}
