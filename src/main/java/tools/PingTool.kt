package tools

import java.io.IOException
import java.net.InetAddress

object PingTool {
    private const val TIMEOUT_MS = 2000

    /** Milliseconds until the host answered; the timeout when it did not. */
    fun ping(host: String): Float {
        val start = System.nanoTime()
        val reachable = try {
            InetAddress.getByName(host).isReachable(TIMEOUT_MS)
        } catch (e: IOException) {
            false
        }
        return if (reachable) (System.nanoTime() - start) / 1_000_000f else TIMEOUT_MS.toFloat()
    }
}
