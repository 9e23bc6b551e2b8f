package app.flow

import app.coroutines.assertionsEnabled
import app.flow.internal.AbstractSlot
import app.flow.internal.EMPTY_RESUMES
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One slot per collector; the state goes from null to NONE, then to a continuation or PENDING, and
 * back to NONE.
 */
class StateFlowSlot : AbstractSlot<StateFlowImpl<*>>() {
    /**
     * Each slot can have one of the following states:
     *
     * - `null` --- it is not used right now. Can [allocate] to new collector.
     * - [NONE] --- used by a collector, but neither suspended nor has pending value.
     * - `cont: CancellableContinuation<Unit>` --- suspended waiting for value.
     * - [PENDING] --- pending to process new value.
     */
    private val _state = atomic<Any?>(null)

    override fun allocate(impl: StateFlowImpl<*>): Boolean {
        // The check and the write are separate steps, so calls for one slot must not overlap.
        if (_state.value != null) return false // not free
        _state.value = NONE // allocated
        return true
    }

    override fun freeLocked(impl: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        // Clears any state, including PENDING; EMPTY_RESUMES means nothing needs resuming.
        _state.value = null // free now
        return EMPTY_RESUMES // nothing more to do
    }

    suspend fun await() {
        suspendCancellableCoroutine<Unit> { cont ->
            if (assertionsEnabled && _state.value is CancellableContinuation<*>) throw AssertionError() // can be NONE or PENDING
            // This suspends only when the state is NONE; resumeWaiter later resumes this
            // continuation.
            if (_state.compareAndSet(NONE, cont)) return@suspendCancellableCoroutine // installed continuation, waiting for pending
            // CAS failed -- the only possible reason is that it is already in pending state now
            if (assertionsEnabled && _state.value !== PENDING) throw AssertionError()
            // PENDING means a value already arrived, so resume at once; PENDING stays for tryTake.
            cont.resume(Unit)
        }
    }

    /**
     * Called for each new value; it loops because a CAS can lose to the collector changing the
     * state.
     */
    fun resumeWaiter() {
        while (true) {
            val state = _state.value
            when {
                state === null -> return // fast path if not allocated
                state === PENDING -> return // a concurrent collector was doing update, no need to wait
                state === NONE -> if (_state.compareAndSet(state, PENDING)) return // we are ok -- marked as pending
                else -> { // must be a suspend continuation state
                    // we must CAS state to NONE, because in the case of a concurrent collector update
                    // it could fail, and it means that it is already updated
                    if (_state.compareAndSet(state, NONE)) {
                        (state as CancellableContinuation<Unit>).resume(Unit)
                        return
                    }
                }
            }
        }
    }

    // returns true if it consumed a pending update
    fun tryTake(): Boolean {
        // Always leaves NONE, so the next await suspends until resumeWaiter runs; !! fails on a
        // freed slot.
        _state.getAndSet(NONE)!!.let { oldState ->
            if (assertionsEnabled && oldState is CancellableContinuation<*>) throw AssertionError() // we can only take it when doing NONE or PENDING
            return oldState === PENDING
        }
    }
}
