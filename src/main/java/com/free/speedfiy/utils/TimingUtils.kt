/*
 * Counts seconds in one shared timer and publishes each count, formatted, through timeText.
 * startTimer resets the count and launches a loop in the given scope that increments once per
 * second. It stays suspended until its caller is cancelled, which also cancels the loop.
 * cancelTimer stops the loop from outside on the main dispatcher. Count and job are plain fields
 * of the object, with no locking.
 */
package com.free.speedfiy.utils

import com.free.d101base.expand.formatSeconds
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import log.AdLog

object TimingUtils {
    private var elapsedSeconds: Int = 0
    private var timerJob: Job? = null
    private val exceptionHandler: CoroutineExceptionHandler = TimingExceptionHandler()

    /**
     * Receives a failure escaping the timer loop (plain cancellation is not routed to exception
     * handlers) and resets the count so the next run starts from zero.
     */
    private class TimingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AdLog.e("TimingJob throw CancellationException, exception: $exception")
            elapsedSeconds = 0
        }
    }

    /**
     * Does nothing when no timer was ever started; after a reset, timeText keeps showing the last
     * value.
     */
    suspend fun cancelTimer() = withContext(Dispatchers.Main) {
        timerJob?.also {
            it.cancel()
            elapsedSeconds = 0
        }
    }

    // Suspends until the caller is cancelled; the timer job ticks once per second meanwhile
    suspend fun startTimer(scope: CoroutineScope) {

        return suspendCancellableCoroutine {
            // Cancelling any earlier loop first keeps a single loop writing the count.
            timerJob?.cancel()
            elapsedSeconds = 0

            timerJob = scope.launch(exceptionHandler) {
                while (isActive) {
                    ensureActive()
                    // Incrementing before the delay means the first tick shows 1 at once, then 2
                    // after one second.
                    elapsedSeconds++
                    timeText.value = elapsedSeconds.formatSeconds()
                    delay(1000L)
                }
            }
            timerJob?.start()
            it.invokeOnCancellation {
                timerJob?.cancel()
                AdLog.d("TimingJob finally cancel")
            }
        }
    }

    val timeText: MutableStateFlow<String> = MutableStateFlow(0.formatSeconds())
}
