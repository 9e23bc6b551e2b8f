package com.free.speedfiy

import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.StartActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Test
    fun starts() {
        sp.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
        Robolectric.buildActivity(StartActivity::class.java).setup()
        Backend.waitFor { sp.all.size > 5 }
        println("PREFS " + sp.all)
    }
}
