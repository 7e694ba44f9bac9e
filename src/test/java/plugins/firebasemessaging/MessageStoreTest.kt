/*
 * Robolectric tests for the MessagingHelper message store, which keeps messages in the
 * "io.flutter.plugins.firebase.messaging" preferences along with a comma-terminated
 * notification_ids list. They also cover its JSON-to-map conversion and SlotHolder's permission
 * checks. setUp sets the context holder and clears the singleton, so each test starts from a new
 * instance.
 */
package plugins.firebasemessaging

import app.storage.IncomingMessage
import app.storage.SlotHolder
import common.ContextHolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0)

    @Before
    fun setUp() {
        ContextHolder.context = context
        MessagingHelper.instance = null
    }

    @Test
    fun storesReadsAndRemovesAMessage() {
        val helper = MessagingHelper.getInstance()
        assertSame(helper, MessagingHelper.getInstance())
        helper.storeMessage(IncomingMessage("m1", mapOf("from" to "sender", "data" to mapOf("k" to "v"))))
        // The stored fields gain messageId and to, both set to the message id, and the result
        // comes back wrapped under "message".
        val fields = mapOf("from" to "sender", "data" to mapOf("k" to "v"), "messageId" to "m1", "to" to "m1")
        assertEquals(mapOf("message" to fields), helper.getStoredMessage("m1"))
        // Each id is appended with a trailing comma, so one message gives "m1,"; removing it
        // leaves an empty string.
        assertEquals("m1,", prefs.getString("notification_ids", null))
        helper.removeNotificationId("m1")
        assertNull(helper.getStoredMessage("m1"))
        assertEquals("", prefs.getString("notification_ids", null))
    }

    @Test
    fun theHundredAndFirstMessageEvictsTheOldest() {
        val helper = MessagingHelper.getInstance()
        // 101 messages go over a limit of 100: the oldest, m0, leaves the list and can no longer
        // be read, which leaves m1 to m100.
        repeat(101) { helper.storeMessage(IncomingMessage("m$it", emptyMap())) }
        assertNull(helper.getStoredMessage("m0"))
        assertNotNull(helper.getStoredMessage("m1"))
        assertEquals((1..100).joinToString("") { "m$it," }, prefs.getString("notification_ids", null))
    }

    @Test
    fun unknownOrUnparsableMessagesGiveNull() {
        // A stored value that is not valid JSON must give null rather than throw.
        prefs.edit().putString("bad", "{").commit()
        assertNull(MessagingHelper.getInstance().getStoredMessage("bad"))
        assertNull(MessagingHelper.getInstance().getStoredMessage("unknown"))
    }

    @Test
    fun convertsNestedJsonAtEveryDepth() {
        val map = MessagingHelper.toMap(JSONObject("""{"a": {"b": [1, {"c": null}, [2]]}}"""))
        assertEquals(mapOf("a" to mapOf("b" to listOf(1, mapOf("c" to JSONObject.NULL), listOf(2)))), map)
        // JSONObject.NULL.equals(null) is true, so the map comparison above would also pass with a
        // plain null; assertSame pins that JSON null stays JSONObject.NULL.
        assertSame(JSONObject.NULL, ((map["a"] as Map<*, *>)["b"] as List<*>).let { (it[1] as Map<*, *>)["c"] })
    }

    @Test
    fun permissionAnswersAreKept() {
        val holder = SlotHolder(0)
        shadowOf(context).grantPermissions("android.permission.ACCESS_NETWORK_STATE")
        assertTrue(holder.hasAccessNetworkStatePermission(context))
        shadowOf(context).denyPermissions("android.permission.ACCESS_NETWORK_STATE")
        // The first answer for each permission is kept: a later deny still gives true, and a later
        // grant still gives false.
        assertTrue(holder.hasAccessNetworkStatePermission(context))
        assertFalse(holder.hasWakeLockPermission(context))
        shadowOf(context).grantPermissions("android.permission.WAKE_LOCK")
        assertFalse(holder.hasWakeLockPermission(context))
    }
}
