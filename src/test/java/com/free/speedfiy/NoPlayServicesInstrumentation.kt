package com.free.speedfiy

import android.app.Instrumentation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The test device has no Google Play services, so binding its advertising-id service fails as it
 * does on such a phone (Robolectric would otherwise bind any intent, with a null binder).
 */
@Implements(Instrumentation::class)
class NoPlayServicesInstrumentation : ShadowInstrumentation() {
    init {
        unbindableActions.add("com.google.android.gms.ads.identifier.service.START")
    }
}
