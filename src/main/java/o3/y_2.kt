package o3

import android.content.SharedPreferences

/** The storage's pending edits (a), written to b when p6.h_2.z commits them. */
class y_2(@JvmField val b: SharedPreferences) {
    @JvmField
    val a = HashMap<String, String?>()
}
