package kotlinx.coroutines.flow

/**
 * Collecting any flow into this stops it at its first emitted value.
 */
class Mmqz<T> : FlowCollector<T> {
    // Always fails; this collector is never meant to receive values.
    override suspend fun emit(value: T) {
        throw NullPointerException()
    }
}
