/*
 * Wraps a CompletableFuture so a runnable can be scheduled on an executor after it completes; d
 * builds the wrapper.
 */
package m0

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** A future that completes with the one it wraps. */
class f(private val future: CompletableFuture<*>) {
    /** Runs runnable on executor once the future completes. */
    fun a(executor: Executor, runnable: Runnable) {
        // thenRunAsync runs only after normal completion; if the future fails, the runnable never
        // runs.
        future.thenRunAsync(runnable, executor)
    }

    companion object {
        @JvmStatic
        fun d(future: CompletableFuture<*>) = f(future)
    }
}
