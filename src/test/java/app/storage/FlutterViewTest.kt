/*
 * Robolectric tests for SlotHolder's Flutter helpers (accessibility spans, the library file path,
 * debug logging) and for a MessagingHelper that drives a RenderSurfaceView. Each test checks only
 * results it can see: spans on the built string, ShadowLog entries, and the listener set of each
 * FlutterRenderer.
 */
package app.storage

import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.view.View
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.view.m_2
import io.flutter.view.o_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import plugins.firebasemessaging.MessagingHelper
import render.RenderSurfaceView

@RunWith(RobolectricTestRunner::class)
class FlutterViewTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun buildsTheAccessibilitySpans() {
        // Two attributes over "Hello world": a spell-out attribute on "Hello" (0..5) and a French
        // locale attribute on "world" (6..11).
        val attributes = listOf(o_2(0, 5, o_2.Type.SPELLOUT), m_2(6, 11, "fr"))
        val text = SlotHolder("Hello world", attributes, "en", "https://example.com", 0).toSpannableString()!!
        val tts = text.getSpans(0, 11, TtsSpan::class.java).single()
        // The spell-out attribute is expected as a verbatim TtsSpan covering exactly the same 0..5
        // range.
        assertEquals(listOf(TtsSpan.TYPE_VERBATIM, 0, 5), listOf(tts.type, text.getSpanStart(tts), text.getSpanEnd(tts)))
        val locales = text.getSpans(0, 11, LocaleSpan::class.java).map { listOf(it.locale!!.toLanguageTag(), text.getSpanStart(it), text.getSpanEnd(it)) }
        // Two LocaleSpans are expected: fr from the attribute over 6..11, and the "en" argument
        // over the whole text 0..11. Comparing them as a set ignores the order getSpans returns.
        assertEquals(setOf(listOf("fr", 6, 11), listOf("en", 0, 11)), locales.toSet())
        assertEquals("https://example.com", text.getSpans(0, 11, URLSpan::class.java).single().url)
        // With null text no spannable is built, even though the attributes are present.
        assertNull(SlotHolder(null, attributes, "en", null, 0).toSpannableString())
    }

    @Test
    fun libraryFileIsInThePrivateLibDirectory() {
        val file = SlotHolder(0).getLibraryFile(context)
        // System.mapLibraryName turns "flutter" into the platform file name, libflutter.so on
        // Android, and the parent is the app's private directory from getDir("lib").
        assertEquals(System.mapLibraryName("flutter"), file.name)
        assertEquals(context.getDir("lib", 0), file.parentFile)
    }

    @Test
    fun logDebugReachesTheEngineLogOnlyWithAnEngine() {
        // Only the call whose fourth argument is non-null should reach the "flutter" tag, so
        // exactly one message, "3 items", is recorded.
        SlotHolder(null, null, null, null, 0).logDebug("%d items", 2)
        SlotHolder(null, null, null, Any(), 0).logDebug("%d items", 3)
        assertEquals(listOf("3 items"), ShadowLog.getLogsForTag("flutter").map { it.msg })
    }

    @Test
    fun renderSurfaceListensToItsRendererWhileAttached() {
        val first = FlutterRenderer()
        val second = FlutterRenderer()
        val surface = RenderSurfaceView(first, Runnable {}, View(context))
        val helper = MessagingHelper(0, surface)
        helper.attachRenderer()
        assertEquals(setOf(surface.displayListener), first.listeners)
        // After the switch neither renderer holds the listener: the old one loses it, and the new
        // one gets it only when attachRenderer runs again.
        helper.setRenderTarget(second)
        assertTrue(first.listeners.isEmpty() && second.listeners.isEmpty())
        assertSame(second, surface.renderer)
        helper.attachRenderer()
        // Detaching sets the view's alpha to 0, removes the listener from the current renderer and
        // clears the surface's renderer.
        helper.detachRenderer()
        assertEquals(0f, surface.view.alpha)
        assertTrue(second.listeners.isEmpty())
        assertNull(surface.renderer)
    }
}
