/*
 * Delegates to Kotlin's default synchronized lazy, so the initializer runs at most once after it
 * succeeds and the result is cached.
 */
package lazyinit

class LazyValue(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)
