// Stand-ins for two camera2 device quirks; the device's quirk list (DeviceQuirkRegistry.quirks) holds
// them when it has them.
package androidx.camera.camera2.compat.quirk

class ExtraCroppingQuirk

class CloseCameraDeviceOnCameraGraphCloseQuirk
