/*
 * Logs each failure as a warning under the tag Report and returns without throwing.
 */
package p4

import android.util.Log

object d_2 {
    /** Reports a failure: logs it and returns. */
    @JvmStatic
    fun k(message: String) {
        Log.w("Report", message)
    }
}
