package util

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages at the bottom of the screen: make(view).setText(..).setDuration(..).show().
 */
object TipBar {
    fun make(view: View): Snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT)
}
