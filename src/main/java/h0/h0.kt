/*
 * Defines capture configuration pieces. d1_2 holds options and an input format. The objects name
 * option keys, h1_2 is the image-reader interface, and v1_2 is a quirk list searched by class. d
 * checks containsKey first, so a key stored with null yields null rather than the default.
 */
package h0

import android.media.ImageReader
import android.view.Surface
import java.util.concurrent.Executor

/** A capture config: its options and input format. */
class d1_2(@JvmField val options: Map<String, Any?>, private val inputFormat: Int) {
    /** The option under key, or default when it is not set. */
    fun d(key: String, default: Any?): Any? = if (options.containsKey(key)) options[key] else default

    fun t(): Int = inputFormat

    /**
     * Only the options appear in the text; the input format is left out.
     */
    override fun toString() = "CaptureConfig$options"

    companion object {
        const val W = "bufferFormat"
        const val Y = "unsupportedOption"
    }
}

object e1 {
    const val h = "outputFormats"
    const val g = "requestedFormat"
}

object s2_2 {
    const val w = "optionUnpacker"
}

/** An image reader. */
interface h1_2 {
    fun getSurface(): Surface

    /** Sets the listener told of each new image, on executor. */
    fun b(listener: ImageReader.OnImageAvailableListener, executor: Executor)

    fun close()
}

/** A quirk list: a(cls) tells whether it holds one of that class, b(cls) gives it or null. */
class v1_2(@JvmField val quirks: MutableList<Any> = ArrayList()) {
    fun a(cls: Class<*>): Boolean = b(cls) != null

    /**
     * Returns the first quirk that is an instance of cls, subclasses included. For example, a list
     * holding a subclass of X answers b(X::class.java) with that entry. Returns null when nothing
     * matches.
     */
    fun <T> b(cls: Class<T>): T? = quirks.firstOrNull(cls::isInstance)?.let(cls::cast)
}

class n0_2
