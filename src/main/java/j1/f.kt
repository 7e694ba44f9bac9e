/*
 * Stores an edge's capture callback, which is null until assigned.
 */
package j1

/** An edge; b is its capture callback. */
class f {
    @JvmField
    var b: Any? = null
}
