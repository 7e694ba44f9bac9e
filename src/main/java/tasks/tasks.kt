/*
 * Tracks a task's completion. CompletionSource stores the result before marking the task done, and
 * a later setResult replaces the earlier result.
 */
package tasks

/** A task: done once marked or given a result. */
class TaskHandle {
    @JvmField var done = false
    @JvmField var result: Any? = null

    fun markDone() {
        done = true
    }
}

/** The source that completes its task. */
class CompletionSource {
    @JvmField
    val task = TaskHandle()

    fun setResult(value: Any?) {
        task.result = value
        task.markDone()
    }
}

interface SuccessListener {
    fun onValue(result: Any?)
}
