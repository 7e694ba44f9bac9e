/*
 * Implements a single-value data store on a state flow. StoreState keeps the current c_2 and
 * streams each state's data. b0_2 runs updates under a mutex, so two invokeWithContext calls never
 * interleave their read, transform and publish. k folds an initializer's task list over the data,
 * and p0_2 reports a job's end and closes an actor's channel.
 */
package q1

import app.storage.SlotHolder
import flow.ValueCollector
import flow.ValueStream
import persistence.ValueStore
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A state of the data store: its data. */
data class c_2(@JvmField val data: Any?)

/** The store's current state; collecting it gives the data of each state. */
class StoreState(initial: c_2) : ValueStream {
    private val state = MutableStateFlow(initial)

    val value: c_2 get() = state.value

    fun m(next: c_2) {
        // MutableStateFlow ignores a value equal to the current one, and c_2 is a data class, so
        // publishing unchanged data emits nothing new.
        state.value = next
    }

    /**
     * A state flow's collect never completes, so invoke suspends until the collecting coroutine is
     * cancelled; a slow collector sees only the latest state.
     */
    override suspend fun invoke(collector: ValueCollector) = state.collect { collector.emit(it.data) }
}

/** A data store of one value; a0 holds its state, and it is its own coordinator. */
class b0_2(data: Any?) : ValueStore {
    @JvmField
    val a0 = StoreState(c_2(data))
    /**
     * Mutex is not reentrant, so calling b from inside a block that b is already running suspends
     * forever.
     */
    private val lock = Mutex()

    fun f(): b0_2 = this

    /** Runs block under the store's lock. */
    suspend fun b(block: suspend () -> Any?): Any? = lock.withLock { block() }

    override fun getDelegateContext(): ValueStream = a0

    /**
     * For example, with data 3 and the transform x -> x + 1, this stores c_2(4), publishes it and
     * returns 4.
     */
    override suspend fun invokeWithContext(transform: suspend (Any?) -> Any?): Any? =
        b { c_2(transform(a0.value.data)).also(a0::m).data }

    companion object {
        /** Reads the current state. */
        @JvmStatic
        fun e(store: b0_2, locked: Boolean): Any = store.a0.value
    }
}

/** Runs the initializer's tasks (its third) in order on the store's data and returns the new state. */
class k(private val store: b0_2, private val initializer: SlotHolder, continuation: Any?) : suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? {
        // Reads the current data without the store's lock, so the tasks work on that snapshot.
        var data = store.a0.value.data
        // Tasks run in list order, each one taking the previous result; on 3, +1 and then *2 give
        // 8.
        for (task in initializer.third as List<*>) data = (task as suspend (Any?) -> Any?)(data)
        // The new state is only returned, not published; storing it is left to the caller.
        return c_2(data)
    }
}

/** On the job's completion: tells onCompletion the cause and closes the actor's channel. */
class p0_2(private val onCompletion: a1.n_2, private val actor: SlotHolder) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // onCompletion is told first. A non-null cause then closes the channel, so later receives
        // fail with that cause.
        onCompletion.a(cause)
        (actor.third as SendChannel<*>).close(cause)
    }
}
