// Stand-in for the Flutter engine's native interface: a(message) hands a message to the engine's log,
// which here is android.util.Log under the tag "flutter".
package io.flutter.embedding.engine

import android.util.Log

class FlutterJNI {
    companion object {
        @JvmStatic
        fun a(message: String) {
            Log.i("flutter", message)
        }
    }
}
