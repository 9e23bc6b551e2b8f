package formatter

import android.content.Context
import android.text.format.Formatter

object TrafficFormatter {
    /** A byte count such as "1.5 MB"; a rate when perSecond, such as "1.5 MB/s". */
    fun format(context: Context, bytes: Long, perSecond: Boolean): CharSequence {
        val size = Formatter.formatFileSize(context, bytes)
        return if (perSecond) "$size/s" else size
    }

    /** Totals with their rates, download first. */
    fun format(context: Context, speedIn: Long, diffIn: Long, speedOut: Long, diffOut: Long): CharSequence =
        "↓ ${format(context, speedIn, false)} (${format(context, diffIn, true)})  " +
            "↑ ${format(context, speedOut, false)} (${format(context, diffOut, true)})"
}
