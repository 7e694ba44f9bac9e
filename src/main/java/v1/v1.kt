/*
 * Reads emoji metadata from FlatBuffers and indexes it. k locates one item of the repository's
 * list and reads its code points. o_2 is a trie in which each item is inserted along its code
 * points, so a lookup follows a sequence one code point at a time.
 */
package v1

import app.storage.SlotHolder
import w1.b_2

/** The metadata of emoji number index in the repository's list. */
class k(@JvmField val repository: SlotHolder, @JvmField val index: Int) {
    /** Its item table: element index of the list's vector at field slot 6. */
    fun b(): b_2 {
        // repository.first must be the list table; any other contents throw ClassCastException.
        val list = repository.first as b_2
        // a takes a vtable byte offset: 6 is field 1 (4 + 2*1), where the test's metadata keeps
        // the item vector.
        val field = list.a(6) + list.T
        // Offsets are relative. The vector starts at field plus the int stored there, and 4 skips
        // its length. Item index sits 4*index further, so index 2 reads the int at start + 12, and
        // adding that int gives the item table.
        val element = list.W.getInt(field) + field + 4 + index * 4
        return b_2(list.W, element + list.W.getInt(element))
    }

    /** Its code point number i (the int vector at field slot 16). */
    fun codepoint(i: Int): Int {
        val table = b()
        // 16 is field 6 (4 + 2*6), the item's code point vector.
        val field = table.a(16) + table.T
        return table.W.getInt(table.W.getInt(field) + field + 4 + i * 4)
    }
}

/** A node of the code-point tree: its children by code point, and the emoji that ends here. */
class o_2(defaultChildren: Int) {
    @JvmField val children = HashMap<Int, o_2>(defaultChildren)
    @JvmField var emoji: k? = null

    /** Inserts the item's code points start..end below this node; the item goes at the last node. */
    fun a(item: k, start: Int, end: Int) {
        // The code point at start is this level's key; getOrPut shares one child among items that
        // begin alike, so 0x2764 alone and 0x2764 0xFE0F share a node.
        val child = children.getOrPut(item.codepoint(start)) { o_2(1) }
        // end is the last included index; when start reaches it the item is stored there,
        // replacing any emoji already set.
        if (end > start) child.a(item, start + 1, end) else child.emoji = item
    }
}
