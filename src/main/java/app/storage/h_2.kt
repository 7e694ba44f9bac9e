/*
 * Adapts a held value to the image-reader interface. Every reader method casts U to ImageReader
 * and forwards the call, so only instances holding an ImageReader can act as readers. For any
 * other contents the cast throws ClassCastException.
 */
package app.storage

import android.media.ImageReader
import android.view.Surface
import h0.h1_2
import java.util.concurrent.Executor

/** Holds U: a key's bytes (f5.a_2), or, as kind 10, an ImageReader that it wraps as an h1_2. */
class h_2(@JvmField val kind: Int, @JvmField val U: Any?) : h1_2 {
    override fun getSurface(): Surface = (U as ImageReader).surface

    /**
     * The reader calls the listener on executor rather than on a handler thread.
     */
    override fun b(listener: ImageReader.OnImageAvailableListener, executor: Executor) =
        (U as ImageReader).setOnImageAvailableListenerWithExecutor(listener, executor)

    override fun close() = (U as ImageReader).close()
}
