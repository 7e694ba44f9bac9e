/*
 * Thread and precondition helpers. na throws IllegalStateException or IllegalArgumentException
 * when a check is false, and la uses it to require the main looper. pa supplies a lazily created
 * cached I/O pool and a main-thread executor. s9 appends a callback to a list.
 */
package d4

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object la {
    /** Checks that it runs on the main thread. */
    @JvmStatic
    fun a() = na.e("Not in application's main thread", Looper.myLooper() == Looper.getMainLooper())
}

object na {
    @JvmStatic
    fun e(message: String, ok: Boolean) {
        if (!ok) throw IllegalStateException(message)
    }

    @JvmStatic
    fun a(message: String, ok: Boolean) {
        if (!ok) throw IllegalArgumentException(message)
    }
}

object pa {
    /**
     * Created on the first c() call; idle cached threads are reused for later tasks.
     */
    private val io by lazy { Executors.newCachedThreadPool() }
    /**
     * Each task posts through a new Handler on the main looper, so it runs later even when execute
     * is already called on the main thread.
     */
    private val main = Executor { Handler(Looper.getMainLooper()).post(it) }

    /** The I/O executor. */
    @JvmStatic
    fun c(): Executor = io

    /** The main-thread executor. */
    @JvmStatic
    fun d(): Executor = main
}

object s9 {
    @JvmStatic
    fun a(callbacks: g0.d_2, callback: Any?) {
        callbacks.list.add(callback)
    }
}
