package app.flow

class ClosedSignal : FlowCollector<Any?> {
    /**
     * Throws NullPointerException if cause was never set before emit.
     */
    override suspend fun emit(value: Any?): Unit {
        // throw the saved cause
        throw cause!!
    }

    var cause: Throwable? = null
}
