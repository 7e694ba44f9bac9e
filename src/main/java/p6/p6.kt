/*
 * Models the secure storage. i_2 carries the key file name and the reset flag, and k receives the
 * outcome of an operation. h_2 either clears all entries and pending edits, or flushes an edit
 * buffer into its preferences.
 */
package p6

import android.content.SharedPreferences

/** Storage options: b() names the preferences file that holds the wrapped key, d is resetOnError. */
class i_2(private val keyPreferencesName: String, @JvmField val d: Boolean) {
    fun b(): String = keyPreferencesName
}

/** Completion callback: a on success, f on failure. */
interface k {
    fun a(result: Any?)

    fun f(e: Exception)
}

/** The secure storage: its options and the preferences that hold its entries. */
class h_2(@JvmField val a: i_2, private val entries: SharedPreferences) {
    /** Deletes every stored entry and every pending edit, then completes the callback. */
    fun d(target: o3.y_2?, callback: k) {
        // commit writes synchronously, so the cleared entries are on disk before the callback
        // runs.
        entries.edit().clear().commit()
        target?.edits?.clear()
        callback.a(null)
    }

    companion object {
        /** Writes the target's pending edits; nothing for null. */
        @JvmStatic
        fun z(target: o3.y_2?) {
            if (target == null) return
            val editor = target.preferences.edit()
            // SharedPreferences treats putString with null as remove, so buffered nulls become
            // deletions.
            for ((key, value) in target.edits) editor.putString(key, value)
            editor.commit()
            // The buffer is cleared only after commit returns, so an editor that throws leaves the
            // edits buffered.
            target.edits.clear()
        }
    }
}
