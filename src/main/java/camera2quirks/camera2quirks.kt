/*
 * Exposes a shared quirk list whose find returns the first quirk of a class, or null.
 */
package camera2quirks

import h0.v1_2

/** The device's camera quirks: a plain list, empty unless the program adds to it. */
object DeviceQuirkRegistry {
    @JvmStatic
    val quirks = v1_2()

    @JvmStatic
    fun get() = this

    fun <T> find(cls: Class<T>): T? = quirks.b(cls)
}

class CameraDescriptor
