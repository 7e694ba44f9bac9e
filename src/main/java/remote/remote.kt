/*
 * Declares a call that takes a client and a completion object, and a source that pushes upstream
 * values to a collector.
 */
package remote

import flow.ValueCollector

/** A call to a remote service with a client and a completion source. */
interface RemoteInvocation {
    fun accept(client: Any?, completion: Any?)
}

/** Upstream values, each handed to the collector. */
interface UpstreamSource {
    suspend fun collect(collector: ValueCollector)
}
