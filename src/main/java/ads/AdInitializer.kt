/*
 * Starts the Google Mobile Ads SDK with the given Context.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.MobileAds

object AdInitializer {
    fun initialize(context: Context) {
        MobileAds.initialize(context)
    }
}
