/*
 * Keeps a single shared EmptyValue in INSTANCE; the private constructor stops any other instances.
 */
package defaults

class EmptyValue private constructor() {
    companion object {
        @JvmField
        val INSTANCE = EmptyValue()
    }
}
