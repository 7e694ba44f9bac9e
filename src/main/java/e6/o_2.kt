/*
 * Listens on an ImageReader and gives every acquired image to the capture node held as target. b
 * logs an unsupported-option warning.
 */
package e6

import android.media.ImageReader

/** Kind 5: hands each new image to the capture node (target). */
class o_2(@JvmField val kind: Int, @JvmField val target: Any?) : ImageReader.OnImageAvailableListener {
    override fun onImageAvailable(reader: ImageReader) {
        // acquireNextImage returns null when no image is queued; that case is skipped.
        reader.acquireNextImage()?.let { (target as a0.i_2).receive(it) }
    }

    companion object {
        @JvmStatic
        fun b() = p4.d_2.k("The unsupported capture option is set")
    }
}
