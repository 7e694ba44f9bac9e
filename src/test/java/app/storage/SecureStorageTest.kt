/*
 * Robolectric tests for SlotHolder's value cipher and its migration callback. All cipher holders
 * share the application context and the "KeyStore" options, so a holder built later works with
 * whatever earlier holders left behind. keyCipher gives an AES/ECB/NoPadding cipher over one fixed
 * 16-byte key in either mode. The migration tests pass a p6.h_2 over the "entries" preferences and
 * record the outcome in Callback.
 */
package app.storage

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val options = p6.i_2("KeyStore", false)
    private val entries = context.getSharedPreferences("entries", 0)

    private fun keyCipher(mode: Int) =
        Cipher.getInstance("AES/ECB/NoPadding").apply { init(mode, SecretKeySpec(ByteArray(16) { it.toByte() }, "AES")) }

    private class Callback : p6.k {
        /**
         * Gathers every value passed to a, in call order; f keeps only the latest exception.
         */
        val results = ArrayList<Any?>()
        var failure: Exception? = null

        override fun a(result: Any?) {
            results.add(result)
        }

        override fun f(e: Exception) {
            failure = e
        }
    }

    @Test
    fun encryptsAndDecryptsUnderTheStoredKey() {
        val first = SlotHolder(context, keyCipher(Cipher.ENCRYPT_MODE), options)
        val sealed = first.b("hello".toByteArray())
        // A 5-byte input gives 33 bytes, so 28 bytes are added, and two calls on the same input
        // must give different bytes.
        assertEquals(33, sealed.size)
        assertFalse(sealed.contentEquals(first.b("hello".toByteArray())))
        assertArrayEquals("hello".toByteArray(), first.d(sealed))
        // A second holder on the same context and options, with the key cipher now in decrypt
        // mode, must still open what the first one produced.
        val second = SlotHolder(context, keyCipher(Cipher.DECRYPT_MODE), options)
        assertArrayEquals("hello".toByteArray(), second.d(sealed))
    }

    @Test
    fun tamperedOrKeylessValuesFail() {
        val holder = SlotHolder(context, keyCipher(Cipher.ENCRYPT_MODE), options)
        val sealed = holder.b("hello".toByteArray())
        // One changed byte must make d throw; any BadPaddingException subclass satisfies
        // assertThrows.
        val tampered = sealed.copyOf().also { it[14] = (it[14] + 1).toByte() }
        assertThrows(BadPaddingException::class.java) { holder.d(tampered) }
        // Once c(context) has run, a holder built anew can no longer open the value produced
        // before.
        holder.c(context)
        val renewed = SlotHolder(context, keyCipher(Cipher.ENCRYPT_MODE), options)
        assertThrows(BadPaddingException::class.java) { renewed.d(sealed) }
    }

    @Test
    fun migrationSuccessWritesThePendingEdits() {
        val target = o3.y_2(entries).apply { edits["name"] = "value" }
        val callback = Callback()
        SlotHolder(p6.h_2(options, entries), target, callback, "AES-GCM").a(null)
        assertEquals("value", entries.getString("name", null))
        assertEquals(listOf(null), callback.results)
    }

    @Test
    fun migrationFailureDeletesAllOnlyWithResetOnError() {
        // commit writes synchronously, so the old entry exists before the migration fails.
        entries.edit().putString("old", "x").commit()
        val target = o3.y_2(entries).apply { edits["new"] = "y" }
        val cause = Exception("unwrap failed")
        val reported = Callback()
        SlotHolder(p6.h_2(options, entries), target, reported, "AES-GCM").f(cause)
        assertSame(cause, reported.failure!!.cause)
        // The reported failure wraps the original cause and names the algorithm in parentheses;
        // without the reset flag the existing entries remain.
        assertTrue(reported.failure!!.message!!.contains("(AES-GCM)"))
        assertEquals("x", entries.getString("old", null))

        val reset = Callback()
        // With true as the second p6.i_2 argument, the failure clears every entry and reports
        // success with a null result instead of an error.
        SlotHolder(p6.h_2(p6.i_2("KeyStore", true), entries), target, reset, "AES-GCM").f(cause)
        assertTrue(entries.all.isEmpty())
        assertEquals(listOf(null), reset.results)
    }
}
