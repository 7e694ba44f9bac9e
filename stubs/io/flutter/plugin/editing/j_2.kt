// Stand-in for the Flutter embedding's report helpers: g and l report a message with the value
// appended through p4.d_2.k, which logs it and returns.
package io.flutter.plugin.editing

object j_2 {
    @JvmStatic
    fun g(value: Any?, message: String) = p4.d_2.k(message + value)

    @JvmStatic
    fun l(value: Any?, message: String) = g(value, message)
}
