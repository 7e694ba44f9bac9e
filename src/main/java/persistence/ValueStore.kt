/*
 * Declares a single-value store with a stream of its value and a suspending update through a
 * transform.
 */
package persistence

import flow.ValueStream

/** A store of one value: its stream, and updates through a transform. */
interface ValueStore {
    fun getDelegateContext(): ValueStream

    /** Applies transform to the stored value and returns the new value. */
    suspend fun invokeWithContext(transform: suspend (Any?) -> Any?): Any?
}
