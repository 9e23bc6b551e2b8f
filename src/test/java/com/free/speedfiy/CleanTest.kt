/*
 * Opens the clean page and samples its garbage size every half second of main-looper time until
 * the page is finishing, then checks that the samples never rose and that the last one was zero.
 */
package com.free.speedfiy

import android.os.Looper
import com.free.speedfiy.ui.activity.CleanActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Clean: the garbage size counts down to zero, then the page leaves. */
@RunWith(RobolectricTestRunner::class)
class CleanTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { Backend.url }
    }

    @Test fun countsDownToZeroAndLeaves() {
        val clean = Robolectric.buildActivity(CleanActivity::class.java).setup().get()
        val sizes = mutableListOf<Double>()
        Backend.waitFor {
            val (n, unit) = clean.binding.garbageText.text.split(" ")
            // Commas become dots so a decimal comma parses, and GB is scaled by 1024 so that, for
            // example, "1,5 GB" gives 1536.0 and compares with readings in the smaller unit; a
            // text without a space makes the destructuring above throw.
            sizes += n.replace(',', '.').toDouble() * (if (unit == "GB") 1024 else 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            clean.isFinishing
        }
        assertEquals(sizes.sortedDescending(), sizes)
        assertEquals(0.0, sizes.last(), 0.0)
    }
}
