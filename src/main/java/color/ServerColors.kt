package color

import android.content.Context
import androidx.core.content.ContextCompat
import com.free.speedfiy.R

object ServerColors {
    /**
     * Red from 500 ms on, where the server list starts warning of a poor server; green below.
     */
    fun pingColor(context: Context, ping: Float): Int =
        ContextCompat.getColor(context, if (ping < 500f) R.color.colorAccent else R.color.proxy_red)

    /**
     * Red from a load of 80 % on; green below.
     */
    fun loadColor(context: Context, load: Float): Int =
        ContextCompat.getColor(context, if (load < 80f) R.color.colorAccent else R.color.proxy_red)
}
