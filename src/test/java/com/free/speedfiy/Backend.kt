package com.free.speedfiy

import org.robolectric.shadows.ShadowLooper
import java.net.URL

/** Starts the backend replacement of stubs/server once per test JVM and points the app at it. */
object Backend {
    val url: String = System.getProperty("speedfiy.baseUrl") ?: run {
        System.setProperty("backend.reports", "target/backend-reports.log")
        "http://localhost:${server.BackendServer.start(0)}".also { System.setProperty("speedfiy.baseUrl", it) }
    }

    fun reports(): String = URL("$url/reports").readText()

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }
}
