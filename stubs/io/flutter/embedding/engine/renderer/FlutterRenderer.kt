// Stand-in for the Flutter engine's renderer: it only keeps the listeners that want to know when
// Flutter UI is displayed.
package io.flutter.embedding.engine.renderer

class FlutterRenderer {
    @JvmField
    val listeners = LinkedHashSet<Runnable>()

    /**
     * This stub only stores the listener, unlike Flutter's FlutterRenderer, which takes a
     * FlutterUiDisplayListener and calls it at once if Flutter UI is already displaying.
     */
    fun addIsDisplayingFlutterUiListener(listener: Runnable) {
        listeners.add(listener)
    }

    fun removeIsDisplayingFlutterUiListener(listener: Runnable) {
        listeners.remove(listener)
    }
}
