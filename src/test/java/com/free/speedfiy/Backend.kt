package com.free.speedfiy

import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL
import java.util.Timer
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.timerTask

/** Starts the backend replacement of stubs/server once per test JVM and points the app at it. */
object Backend {
    /** A copy of the data files, which a test may change for a while (see [serving]). */
    private val data = File("target/backend-data")

    val url: String = System.getProperty("speedfiy.baseUrl") ?: run {
        System.setProperty("backend.reports", "target/backend-reports.log")
        File("stubs/server").listFiles { f -> f.extension == "json" }!!.forEach { it.copyTo(File(data, it.name), true) }
        System.setProperty("backend.data", data.path)
        ArchTaskExecutor.getInstance().setDelegate(MainPosts)
        "http://localhost:${server.BackendServer.start(0)}".also { System.setProperty("speedfiy.baseUrl", it) }
    }

    /**
     * LiveData's posts to the main thread. Robolectric drops what is still queued on the main looper
     * when a test ends, and a LiveData whose post was dropped takes no further posts; so the posts
     * wait here, and are handed to the main looper again while any waits, in whichever test.
     */
    private object MainPosts : DefaultTaskExecutor() {
        private val queue = ConcurrentLinkedQueue<Runnable>()
        private val drain = Runnable { while (true) (queue.poll() ?: break).run() }

        init {
            Timer(true).schedule(timerTask { if (queue.isNotEmpty()) postToMainThread(drain) }, 50, 50)
        }

        override fun postToMainThread(runnable: Runnable) {
            if (runnable !== drain) queue.add(runnable)
            Handler(Looper.getMainLooper()).post(drain)
        }
    }

    /** Runs [block] while the backend serves [text] as data file [name]; null removes it, so its endpoint answers 500. */
    fun serving(name: String, text: String?, block: () -> Unit) {
        val file = File(data, name)
        val saved = file.readText()
        if (text == null) file.delete() else file.writeText(text)
        try { block() } finally { file.writeText(saved) }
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
