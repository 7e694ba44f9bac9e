/*
 * Robolectric tests, mostly inside runBlocking, for SlotHolder's store initializer, actor channel
 * and provider flow, and for MessagingHelper's stream helpers and store update. Collected records
 * emitted values in order. Store state is read from q1.b0_2's a0 value and compared against q1.c_2
 * wrappers.
 */
package app.storage

import flow.ValueCollector
import flow.ValueStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugins.firebasemessaging.MessagingHelper
import remote.UpstreamSource
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class StoreFlowTest {
    private class Collected : ValueCollector {
        /**
         * Never throws, so any failure in a test comes from the code being collected.
         */
        val values = ArrayList<Any?>()

        override suspend fun emit(value: Any?) {
            values.add(value)
        }
    }

    @Test
    fun initializerRunsItsTasksOnce() = runBlocking<Unit> {
        val store = q1.b0_2(1)
        var runs = 0
        // The tasks run in list order, each on the previous result: (1 + 1) * 10 = 20. runs counts
        // calls to the first task, which shows the second runOnce does nothing.
        val initializer = SlotHolder(store, listOf<suspend (Any?) -> Any?>({ runs++; (it as Int) + 1 }, { (it as Int) * 10 }))
        initializer.runOnce()
        initializer.runOnce()
        assertEquals(q1.c_2(20), store.a0.value)
        assertEquals(1, runs)
    }

    @Test
    fun initializerRetriesAfterAThrowingTask() = runBlocking<Unit> {
        val store = q1.b0_2(1)
        var fail = true
        val initializer = SlotHolder(store, listOf<suspend (Any?) -> Any?>({ check(!fail); 2 }))
        // check throws IllegalStateException, so the first run fails and the stored 1 stays; the
        // next runOnce must run the tasks again.
        assertTrue(runCatching { initializer.runOnce() }.isFailure)
        assertEquals(q1.c_2(1), store.a0.value)
        fail = false
        initializer.runOnce()
        assertEquals(q1.c_2(2), store.a0.value)
    }

    @Test
    fun actorChannelClosesWithTheScopeJob() {
        val job = Job()
        val causes = ArrayList<Throwable?>()
        val actor = SlotHolder(CoroutineScope(job), a1.n_2 { causes.add(it) }, j2.b_2(null, null, 0))
        // This scope's context has no Job, so cancelling the other job cannot reach it and its
        // channel must stay open.
        val unwatched = SlotHolder(object : CoroutineScope { override val coroutineContext = EmptyCoroutineContext }, a1.n_2 { causes.add(it) }, j2.b_2(null, null, 0))
        job.cancel()
        // Only the handler of the actor on the cancelled job runs, and only once.
        assertEquals(1, causes.size)
        assertTrue((actor.third as Channel<*>).isClosedForSend)
        assertFalse((unwatched.third as Channel<*>).isClosedForSend)
    }

    @Test
    fun providerFlowGivesTheProvidersValue() = runBlocking<Unit> {
        val holder = SlotHolder(a3.b_2 { "value" }, x.l_2(), Job())
        val collected = Collected()
        (holder.fourth as ValueStream).invoke(collected)
        assertEquals(listOf("value"), collected.values)
    }

    @Test
    fun helperStreamsEmitInOrderAndForwardUpstream() = runBlocking<Unit> {
        val collected = Collected()
        // The block runs with the collector as receiver, so its emits go straight into collected.
        // The upstream helper then forwards each upstream value after them.
        MessagingHelper { emit(1); emit(2) }.invoke(collected)
        val upstream = object : UpstreamSource {
            override suspend fun collect(collector: ValueCollector) {
                collector.emit("a")
                collector.emit("b")
            }
        }
        MessagingHelper(11, upstream).invoke(collected)
        assertEquals(listOf(1, 2, "a", "b"), collected.values)
    }

    @Test
    fun checkedCollectorIsReleasedWhenTheBlockThrows() = runBlocking<Unit> {
        var checked: ValueCollector? = null
        val failed = runCatching { MessagingHelper { checked = this; error("block failed") }.invoke(Collected()) }
        assertEquals("block failed", failed.exceptionOrNull()!!.message)
        // The collector given to the block must refuse emits once the block has failed. emit
        // suspends, hence the nested runBlocking.
        assertThrows(IllegalStateException::class.java) { runBlocking { checked!!.emit(3) } }
    }

    @Test
    fun storeUpdateAppliesTheTransform() = runBlocking<Unit> {
        val store = q1.b0_2(2)
        val helper = MessagingHelper(0, store)
        // The transform receives the stored 2 and returns 5, which is both the call's result and
        // the new stored value.
        assertEquals(5, helper.invokeWithContext { (it as Int) + 3 })
        assertEquals(q1.c_2(5), store.a0.value)
        assertSame(store.a0, helper.getDelegateContext())
    }
}
