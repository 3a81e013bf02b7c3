package kotlinx.coroutines.flow

/**
 * The collector is never called, so nothing reaches it before the exception.
 */
class Zlbkj : Flow<Any> {
    // Always fails; this flow is never meant to be collected.
    override suspend fun collect(collector: FlowCollector<Any>) {
        throw NullPointerException()
    }
}
