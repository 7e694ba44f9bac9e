package render

import android.view.View
import io.flutter.embedding.engine.renderer.FlutterRenderer

/** Hosts a render surface. */
interface RenderSurfaceHost : io.flutter.view.v_2

/** A view that shows what renderer draws; displayListener is told when its UI is displayed. */
class RenderSurfaceView(@JvmField var renderer: FlutterRenderer?, @JvmField val displayListener: Runnable, @JvmField val view: View)
