/*
 * Tests, under Robolectric, the capture pipeline that a SlotHolder builds from a config. The cases
 * cover the edge and node it exposes, and how options choose output formats. They also cover the
 * executor given to processing, the report for a config without an unpacker, and the main-thread
 * check in startCapture.
 */
package app.storage

import android.media.ImageReader
import android.os.Looper
import android.util.Size
import h0.d1_2
import h0.e1
import h0.s2_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CapturePipelineTest {
    /**
     * Puts the q_2 unpacker under s2_2.w, then the given options, and uses input format 35. In
     * mapOf a later pair wins over an earlier one with the same key.
     */
    private fun config(vararg options: Pair<String, Any?>) = d1_2(mapOf(s2_2.w to m.q_2(), *options), 35)

    /**
     * Builds at 640x480 with camera characteristics from Robolectric's shadow; wrap defaults to
     * false.
     */
    private fun build(config: d1_2, wrap: Boolean = false) =
        SlotHolder(config, Size(640, 480), ShadowCameraCharacteristics.newCameraCharacteristics(), wrap)

    /**
     * Runs the main looper's queued work, which Robolectric holds until idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun buildsAndStartsCapture() {
        val holder = build(config(), true)
        val edge = holder.fourth as g0.a_2
        val node = holder.second as a0.i_2
        // With no format options, the edge is expected to output the single format 256, and the
        // node reads from this edge.
        assertEquals(listOf(256), edge.f)
        assertSame(edge, node.W)
        val surface = edge.a!!.surface
        // Posting one frame to the main surface must deliver exactly one image to the node once
        // the looper runs.
        surface.unlockCanvasAndPost(surface.lockCanvas(null))
        idle()
        assertEquals(1, node.images.size)

        // startCapture is expected to complete the main surface's future at once, before any idle.
        holder.startCapture()
        assertTrue(edge.a!!.e.isDone)
        idle()
        // After idling, the node's main reader is closed, so acquiring an image fails with the
        // ImageReader's closed message.
        val reader = (node.U!!.reader as h_2).U as ImageReader
        assertEquals("ImageReader closed.", assertThrows(IllegalStateException::class.java) { reader.acquireNextImage() }.message)
    }

    @Test
    fun choosesOutputFormats() {
        // Setting outputFormats to 1 is expected to give two formats, a second surface and a
        // secondary reader.
        val twoFormats = build(config(e1.h to 1))
        val edge = twoFormats.fourth as g0.a_2
        assertEquals(listOf(32, 256), edge.f)
        assertNotNull(edge.b)
        assertNotNull((twoFormats.second as a0.i_2).V)
        // A requested format alone becomes the only output. With bufferFormat 34 also set, 34 is
        // used instead of the requested 32.
        assertEquals(listOf(4101), (build(config(e1.g to 4101)).fourth as g0.a_2).f)
        assertEquals(listOf(34), (build(config(d1_2.W to 34, e1.g to 32)).fourth as g0.a_2).f)
    }

    @Test
    fun lowMemoryQuirkGivesTheProcessingNodeASequentialExecutor() {
        val executor = java.util.concurrent.Executor { it.run() }
        assertSame(executor, (build(config(n0.g_2.M to executor)).third as g0.f).executor)
        // The quirk goes into the shared o0.a_2 list and affects later builds; finally clears it
        // so other tests see an empty list.
        o0.a_2.a.quirks.add(androidx.camera.core.internal.compat.quirk.LowMemoryQuirk())
        try {
            // With the quirk present, the given executor is expected to be wrapped in the
            // sequential l0.h_2.
            assertTrue((build(config(n0.g_2.M to executor)).third as g0.f).executor is l0.h_2)
        } finally {
            o0.a_2.a.quirks.clear()
        }
    }

    @Test
    fun missingUnpackerIsReportedAndThrows() {
        // Without the unpacker option, building throws NullPointerException after logging one
        // Report warning that ends with the target name.
        assertThrows(NullPointerException::class.java) { build(d1_2(mapOf(n0.k.N to "preview"), 35)) }
        assertTrue(ShadowLog.getLogsForTag("Report").single().msg.endsWith("preview"))
        // With the unpacker present but unsupportedOption set to false, building still throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { build(config(d1_2.Y to false)) }
    }

    @Test
    fun startCaptureRunsOnlyOnTheMainThread() {
        val holder = build(config())
        var failure: Throwable? = null
        // Runs startCapture on a worker thread and keeps its failure to check after join.
        thread { failure = runCatching { holder.startCapture() }.exceptionOrNull() }.join()
        assertTrue(failure is IllegalStateException)
        // The refused call must leave the main surface's future incomplete, so the thread check
        // runs before anything is closed.
        assertTrue(!(holder.fourth as g0.a_2).a!!.e.isDone)
    }
}
