/*
 * Guards a downstream collector. Each emit first fails once released, then throws if the
 * collecting coroutine's job is no longer active, and only then forwards the value.
 */
package flowinternal

import flow.ValueCollector
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.CoroutineContext

/** Hands values on while the collecting coroutine is active and until it is released. */
class CheckedCollector(private val downstream: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the collection ended" }
        // ensureActive throws CancellationException when the job in context is cancelled or
        // complete.
        context.ensureActive()
        downstream.emit(value)
    }

    fun release() {
        released = true
    }
}
