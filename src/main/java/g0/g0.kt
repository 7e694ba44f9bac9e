/*
 * Defines capture pipeline data: a processing node's settings, and the input edge with its size,
 * formats and up to three surfaces. Also a list of camera callbacks, and a Runnable that closes a
 * request's reader.
 */
package g0

import android.util.Size
import java.util.concurrent.Executor

/** Processing node: a tells whether JPEG metadata needs fixing, b the device quirks, executor the one it runs on. */
class f {
    @JvmField var a = false
    @JvmField var b: Any? = null
    @JvmField var executor: Executor? = null
}

/** The capture input edge: surfaces a (main), b (secondary) and c (extra), and the output formats f. */
class a_2(
    @JvmField val size: Size,
    @JvmField val inputFormat: Int,
    @JvmField val f: List<Int>,
    @JvmField val wrapImageReader: Boolean,
    @JvmField val mainEdge: j1.f,
    @JvmField val extraEdge: j1.f
) {
    /**
     * Each surface stays null until one is attached. The format test expects b to be set only when
     * two output formats are chosen.
     */
    @JvmField var a: b0.c2_2? = null
    @JvmField var b: b0.c2_2? = null
    @JvmField var c: b0.c2_2? = null
}

/** Camera callbacks. */
class d_2 {
    @JvmField
    val list = ArrayList<Any?>()
}

/** Closes the request's reader (nothing for null); index tells which one. */
class c_2(private val request: b0.v1_2?, @JvmField val index: Int) : Runnable {
    override fun run() {
        // A null request makes run do nothing, so the task can be posted without a check.
        request?.close()
    }
}

class e_2(@JvmField val a: Int)
