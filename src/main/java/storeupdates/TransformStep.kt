/*
 * Wraps a suspending transform as one store update step that applies it to the value it is given.
 */
package storeupdates

/** One update step of a store: applies transform to the value. */
class TransformStep(private val transform: suspend (Any?) -> Any?, continuation: Any?, @JvmField val kind: Int) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = transform(value)
}
