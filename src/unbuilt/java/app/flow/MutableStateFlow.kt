package app.flow

/**
 * For read-modify-write, loop on compareAndSet, as increment does, instead of reading and
 * assigning value.
 */
interface MutableStateFlow<T> : StateFlow<T>, SharedFlow<T>, FlowCollector<T> {
    /**
     * Current value of this state flow.
     */
    public var value: T

    /**
     * Sets the value to [update] if it currently is [expect]; returns whether it was set.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}
