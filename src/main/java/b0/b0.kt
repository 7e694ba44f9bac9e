/*
 * Builds the reader-side pieces of a capture. l1_2 creates an ImageReader and serves it through
 * h_2 kind 10. c2_2 pairs a surface with a future that a() completes. v1_2 wraps a reader by
 * delegation, so g0.c_2 can close it through the interface.
 */
package b0

import android.media.ImageReader
import android.util.Size
import android.view.Surface
import h0.h1_2
import java.util.concurrent.CompletableFuture

/** A reader over a new ImageReader; U is its capture callback. */
class l1_2(width: Int, height: Int, format: Int, maxImages: Int) :
    h1_2 by app.storage.h_2(10, ImageReader.newInstance(width, height, format, maxImages)) {
    /**
     * Created during construction with this, so the callback refers to the reader being built.
     */
    @JvmField
    val U = w1_2(0, this)
}

/** A capture callback of the given kind for target. */
class w1_2(@JvmField val kind: Int, @JvmField val target: Any?)

/** A surface that a() closes; e completes once it has closed. */
class c2_2(@JvmField val surface: Surface, @JvmField val size: Size, @JvmField val format: Int) {
    @JvmField
    val e = CompletableFuture<Void?>()

    /**
     * CompletableFuture completes only once, so repeated calls leave e unchanged.
     */
    fun a() {
        e.complete(null)
    }
}

/** A reader that is closed only once its surface is done (see g0.c_2). */
class v1_2(@JvmField val reader: h1_2) : h1_2 by reader
