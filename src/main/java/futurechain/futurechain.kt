/*
 * Holds the completer attached to a future, and declares a callback for a value or a failure.
 */
package futurechain

import futures.ResultCompleter

/** A future whose result a completer, attached once, sets. */
class ChainedFuture {
    @JvmField
    var completer: ResultCompleter? = null
}

interface ResultCallback {
    fun onValue(result: Any?)

    fun onError(failure: Throwable?)
}
