/*
 * Declares a single-method callback that receives an optional failure cause.
 */
package a1

/** Told the cause when an actor's job completes. */
fun interface n_2 {
    fun a(cause: Throwable?)
}
