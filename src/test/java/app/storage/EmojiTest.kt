/*
 * Tests emoji support under Robolectric. A SlotHolder built from a typeface and FlatBuffers
 * metadata exposes the items' ids as chars and a code-point trie. It rejects an item without code
 * points. MessagingHelper makes edit texts emoji-aware with a watcher and one shared editable
 * factory.
 */
package app.storage

import android.widget.TextView
import com.google.flatbuffers.FlatBufferBuilder
import emoji.EmojiTextHelper
import emojiviews.EmojiEditableFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import plugins.firebasemessaging.MessagingHelper
import widget.EmojiAwareEditText

@RunWith(RobolectricTestRunner::class)
class EmojiTest {
    /** A metadata list: each emoji's id is its first code point. */
    private fun metadataList(vararg emoji: IntArray): w1.b_2 {
        val builder = FlatBufferBuilder()
        val items = emoji.map { codePoints ->
            builder.startVector(4, codePoints.size, 4)
            // FlatBuffers builds vectors back to front, so adding the code points reversed keeps
            // their order.
            codePoints.reversed().forEach(builder::addInt)
            val vector = builder.endVector()
            // Seven slots reach field 6, which holds the code points. Field 0 holds the id: the
            // first code point, or 1 when there is none. A value equal to the default 0 would not
            // be written.
            builder.startTable(7)
            builder.addInt(0, codePoints.firstOrNull() ?: 1, 0)
            builder.addOffset(6, vector, 0)
            builder.endTable()
        }
        // Item offsets go in as given, so each item's index in the list matches its argument
        // position.
        val list = builder.createVectorOfTables(items.toIntArray())
        builder.startTable(2)
        // Field 1 of the root table, read back through vtable offset 6, points to the item list.
        builder.addOffset(1, list, 0)
        builder.finish(builder.endTable())
        val buffer = builder.dataBuffer()
        // The finished buffer starts with the root offset at its position; adding the two gives
        // the root table position that w1.b_2 expects.
        return w1.b_2(buffer, buffer.getInt(buffer.position()) + buffer.position())
    }

    @Test
    fun buildsTheCodePointTree() {
        // Three items in order: one supplementary code point, a two-code-point sequence and a
        // plain letter.
        val repository = SlotHolder(android.graphics.Typeface.DEFAULT, metadataList(intArrayOf(0x1F600), intArrayOf(0x2764, 0xFE0F), intArrayOf(0x41)))
        val ids = repository.second as CharArray
        // ids holds each item's id in UTF-16; 0x1F600 takes two chars, so the next id starts at
        // index 2.
        assertEquals(String(Character.toChars(0x1F600)), String(ids, 0, 2))
        assertEquals('\u2764', ids[2])
        val root = repository.third as v1.o_2
        // Each item sits at the node its full code-point path reaches, and its index is its
        // position in the list.
        assertEquals(0, root.children[0x1F600]!!.emoji!!.index)
        assertEquals(1, root.children[0x2764]!!.children[0xFE0F]!!.emoji!!.index)
        assertEquals(2, root.children[0x41]!!.emoji!!.index)
    }

    @Test
    fun refusesAnEmojiWithoutCodePoints() {
        val error = assertThrows(IllegalArgumentException::class.java) {
            // An empty code point list fails construction, even after a valid item.
            SlotHolder(android.graphics.Typeface.DEFAULT, metadataList(intArrayOf(0x41), intArrayOf()))
        }
        assertEquals("invalid metadata codepoint length", error.message)
    }

    @Test
    fun makesAnEditTextEmojiAware() {
        val context = RuntimeEnvironment.getApplication()
        val input = EmojiAwareEditText(context)
        // target is expected to be the helper that MessagingHelper made for this edit text.
        val helper = MessagingHelper(input).target as EmojiTextHelper
        assertSame(input, helper.editText)
        // The helper's watcher must be registered on the edit text itself.
        assertTrue(shadowOf(input).watchers.contains(helper.textWatcher))
        val other = EmojiAwareEditText(context)
        MessagingHelper(other)
        // Reads TextView's private editable factory by reflection to check that both edit texts
        // share one instance.
        val factory = TextView::class.java.getDeclaredField("mEditableFactory").apply { isAccessible = true }
        assertSame(EmojiEditableFactory.instance, factory.get(input))
        assertSame(EmojiEditableFactory.instance, factory.get(other))
        assertEquals("android.text.DynamicLayout\$ChangeWatcher", EmojiEditableFactory.watcherClass!!.name)
    }
}
