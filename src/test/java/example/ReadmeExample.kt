/*
 * Runnable example: it stores one messaging payload and reads it back, then seals a string and
 * opens it again, printing both results.
 */
package example

import app.storage.IncomingMessage
import app.storage.SlotHolder
import common.ContextHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import plugins.firebasemessaging.MessagingHelper
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

/** The README's example: run with `mvn -B test -Dtest=ReadmeExample`. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()

        // Store a notification message and read it back.
        ContextHolder.context = context
        // ContextHolder.context is set just above, as in MessageStoreTest's setup.
        val messages = MessagingHelper.getInstance()
        messages.storeMessage(IncomingMessage("msg-1", mapOf("from" to "news", "data" to mapOf("title" to "Hello"))))
        println("stored message: " + messages.getStoredMessage("msg-1"))

        // Encrypt and decrypt a value with the AES-GCM storage cipher; keyCipher wraps its data key.
        val keyCipher = Cipher.getInstance("AES/ECB/NoPadding")
        // KeyGenerator makes a new random AES key on every run, and this key cipher wraps the data
        // key.
        keyCipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey())
        val cipher = SlotHolder(context, keyCipher, p6.i_2("ExampleKeys", false))
        // Sealing and opening use the same holder, so the printed text should equal the input.
        val sealed = cipher.b("my secret".toByteArray())
        println("decrypted value: " + String(cipher.d(sealed)))
    }
}
