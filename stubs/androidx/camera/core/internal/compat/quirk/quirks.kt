// Stand-ins for two camera device quirks; a device's quirk list (o0.a_2.a) holds them when it has them.
package androidx.camera.core.internal.compat.quirk

class LowMemoryQuirk

class IncorrectJpegMetadataQuirk
