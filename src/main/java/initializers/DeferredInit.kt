/*
 * Wraps a fixed target as a no-argument function that returns it on every call.
 */
package initializers

/** An initializer that gives its target. */
class DeferredInit(@JvmField val kind: Int, private val target: Any?) : () -> Any? {
    override fun invoke(): Any? = target
}
