/*
 * Starts ad initialization through androidx.startup when the app launches, with no other
 * initializers required to run first.
 */
package com.free.d101ads

import android.content.Context
import androidx.startup.Initializer
import ads.AdInitializer

class AdStartUp : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        initAds(context)
    }

    fun initAds(context: Context) {
        AdInitializer.initialize(context)
    }
}
