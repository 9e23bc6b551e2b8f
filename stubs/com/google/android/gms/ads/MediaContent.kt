// Stand-in for the Google Mobile Ads SDK (not served): a load answers at once with a blank ad; no paid events.
package com.google.android.gms.ads

/** A native ad's image or video; the blank ads of this stand-in have none. */
interface MediaContent
