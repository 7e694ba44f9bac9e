/*
 * Wraps a CompletableFuture that set or setException completes. Each returns false when the future
 * was already completed, leaving the first outcome in place.
 */
package futures

import java.util.concurrent.CompletableFuture

/** Completes its future with a value or a failure. */
open class ResultCompleter {
    @JvmField
    val future = CompletableFuture<Any?>()

    open fun set(value: Any?): Boolean = future.complete(value)

    fun setException(failure: Throwable?): Boolean = future.completeExceptionally(failure!!)
}

interface CompleterAttacher {
    fun setResultFuture(future: ResultCompleter?): Any
}
