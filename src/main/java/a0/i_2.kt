/*
 * Queues images handed to a capture node in arrival order. receive appends each image to images.
 * get builds a new, empty node with the same kind and flag.
 */
package a0

import java.util.ArrayDeque

/** Capture node (kind 10): W the input edge, U and V the main and secondary readers, images those received. */
class i_2(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField var U: b0.v1_2? = null
    @JvmField var V: b0.v1_2? = null
    @JvmField var W: g0.a_2? = null
    @JvmField val images = ArrayDeque<Any>()

    fun receive(image: Any) {
        images.add(image)
    }

    /** As a provider: a new node of the same kind. */
    fun get(): Any = i_2(kind, flag)
}
