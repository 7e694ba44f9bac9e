/*
 * Builds key output prefixes and serialization registries. r_2 makes the empty prefix and the
 * 5-byte ID prefixes. k0_2 keeps four keyed maps, and the data classes pair a serialization with
 * its parse output.
 */
package y4

import java.nio.ByteBuffer

/** Output prefixes: a none, a(id) 0x01 and b(id) 0x00, each followed by the ID in 4 big-endian bytes. */
object r_2 {
    @JvmField
    val a = f5.a_2(ByteArray(0))

    /**
     * id must be non-null; a null id throws NullPointerException.
     */
    @JvmStatic
    fun a(id: Int?) = prefix(1, id!!)

    @JvmStatic
    fun b(id: Int?) = prefix(0, id!!)

    /**
     * ByteBuffer is big-endian by default, so start 1 with id 258 gives the bytes 01 00 00 01 02.
     */
    private fun prefix(start: Int, id: Int) = f5.a_2(ByteBuffer.allocate(5).put(start.toByte()).putInt(id).array())
}

/** A serialization registry: parsers and serializers by key. */
class k0_2 {
    @JvmField val a = HashMap<Any, Any>()
    @JvmField val b = HashMap<Any, Any>()
    @JvmField val c = HashMap<Any, Any>()
    @JvmField val d = HashMap<Any, Any>()
}

/** A key parser: a is the serialization it parses, output what it parses it into. */
data class b_2(@JvmField val a: Any?, @JvmField val output: Any?)

/** A parameters parser: a is the serialization it parses, output what it parses it into. */
data class s_2(@JvmField val a: Any?, @JvmField val output: Any?)

class e0_2

class f0_2

data class i0_2(val type: Class<*>, val id: Any?)
