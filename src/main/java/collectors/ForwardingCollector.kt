/*
 * Forwards each emitted value unchanged to downstream and suspends until downstream accepts it;
 * kind is only stored.
 */
package collectors

import flow.ValueCollector

/** Hands each value on to downstream. */
class ForwardingCollector(private val downstream: ValueCollector, @JvmField val kind: Int) : ValueCollector {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
