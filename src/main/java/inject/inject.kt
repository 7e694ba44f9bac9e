/*
 * Holds a ready instance, and declares a factory whose get may return null.
 */
package inject

class InstanceFactory(@JvmField val instance: Any?)

interface ProviderFactory {
    fun get(): Any?
}
