// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

/** The value an ad earned, in micros of currencyCode. */
class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)
