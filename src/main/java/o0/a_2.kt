/*
 * Holds a process-wide quirk list; entries stay until removed, as the test does in finally.
 */
package o0

object a_2 {
    /** The device's quirks: empty unless the program adds to it. */
    @JvmField
    val a = h0.v1_2()
}
