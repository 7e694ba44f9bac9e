/*
 * Capture helpers. q_2 copies every option of a config into a builder, replacing entries with the
 * same key. h0_2 pairs a kind with an atomic counter that is safe to update from several threads.
 */
package m

import java.util.concurrent.atomic.AtomicInteger

/** Option unpacker: copies a capture config's options into a builder. */
open class q_2 {
    fun a(config: h0.d1_2, builder: c1.e0_2) {
        builder.options.putAll(config.options)
    }
}

/** A counter; kind 9 counts an actor's pending messages. */
class h0_2(@JvmField val kind: Int) {
    @JvmField
    val count = AtomicInteger()
}

class c_2

interface u_2
