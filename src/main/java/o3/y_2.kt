/*
 * Buffers preference edits in memory by key, where a null value is kept as an entry.
 */
package o3

import android.content.SharedPreferences

/** The storage's pending edits, written to preferences when p6.h_2.z commits them. */
class y_2(@JvmField val preferences: SharedPreferences) {
    @JvmField
    val edits = HashMap<String, String?>()
}
