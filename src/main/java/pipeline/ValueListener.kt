/*
 * Declares a listener told of a produced value, which may be null.
 */
package pipeline

interface ValueListener {
    fun onValue(result: Any?)
}
