// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String) : AdError(code, message)
