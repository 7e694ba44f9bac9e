/*
 * Shared helpers. checkState throws IllegalStateException when its condition is false.
 * ContextHolder keeps the application context, which must be set before it is read. toMap copies a
 * message's fields and adds its id under messageId, replacing any field with that name.
 */
package common

import android.content.Context
import app.storage.IncomingMessage

object Checks {
    @JvmStatic
    fun checkState(message: String, ok: Boolean) = d4.na.e(message, ok)
}

object ContextHolder {
    /** The application context. */
    lateinit var context: Context
}

object MessageMapper {
    /** The message's fields and its id. */
    @JvmStatic
    fun toMap(message: IncomingMessage): Map<String, Any?> = HashMap(message.fields).apply { put("messageId", message.messageId()) }
}
