package bitmap

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.util.Locale

object BitmapLoader {
    /**
     * Reads assets/flags/<country code in lower case>.png; null when there is no such asset.
     */
    fun loadFlag(assets: AssetManager, country: String): Bitmap? = try {
        assets.open("flags/${country.lowercase(Locale.ROOT)}.png").use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}
