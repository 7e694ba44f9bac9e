/*
 * Accumulates capture options; f returns a copy that later edits don't change.
 */
package c1

/** Builder of capture options; f() builds them. */
class e0_2 {
    @JvmField
    val options = HashMap<String, Any?>()

    fun f(): Map<String, Any?> = HashMap(options)
}
