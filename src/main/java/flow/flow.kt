/*
 * Declares a minimal stream in which invoke pushes values into a collector's suspending emit.
 */
package flow

/** A stream of values that invoke hands to a collector. */
interface ValueStream {
    suspend fun invoke(collector: ValueCollector)
}

interface ValueCollector {
    suspend fun emit(value: Any?)
}
