/*
 * Pairs a received message's private id with its field map and exposes the id through messageId.
 */
package app.storage

/** A received message: its id and its fields (sender, data, notification, ...). */
class IncomingMessage(private val id: String, @JvmField val fields: Map<String, Any?>) {
    fun messageId(): String = id
}
