// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
