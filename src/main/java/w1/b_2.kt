/*
 * Reads fields of a FlatBuffers table at position T of its buffer.
 */
package w1

import java.nio.ByteBuffer

/** A FlatBuffers table at position T of the little-endian buffer W. */
class b_2(@JvmField val W: ByteBuffer, @JvmField val T: Int) {
    /** The offset of the field at vtableOffset within the table, or 0 when it is absent. */
    fun a(vtableOffset: Int): Int {
        // The table begins with a signed offset back to its vtable. The vtable's first short is
        // its size in bytes, so any offset at or past that size means the field is absent.
        val vtable = T - W.getInt(T)
        return if (vtableOffset < W.getShort(vtable)) W.getShort(vtable + vtableOffset).toInt() else 0
    }
}
