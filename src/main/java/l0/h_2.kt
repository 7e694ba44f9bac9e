/*
 * Serializes tasks on top of another executor. execute queues the task and starts a drain job only
 * when none is running. That job polls and runs tasks until the queue is empty, so tasks never
 * overlap and keep submission order.
 */
package l0

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on the given executor. */
class h_2(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(tasks) {
            tasks.add(command)
            // A running drain will pick up this task, so no second job is started.
            if (running) return
            running = true
        }
        executor.execute(::drain)
    }

    private fun drain() {
        while (true) {
            // running is cleared under the same lock as the empty poll, so a task added right
            // after this point starts a fresh drain instead of waiting unseen.
            val task = synchronized(tasks) { tasks.poll().also { if (it == null) running = false } } ?: return
            task.run()
        }
    }
}
