/*
 * Robolectric tests for MessagingHelper's completer, future-chain, remote-call and delegate
 * helpers, and for a SlotHolder provider factory. Each test builds its own helpers from
 * ResultCompleter, CompletionSource, ServiceClient or factory objects. It checks the result
 * through the completer's future, the task's done flag, RemoteService's received list, or the kind
 * of each returned object.
 */
package plugins.firebasemessaging

import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import app.storage.SlotHolder
import cameraimpl.Config
import client.ServiceClient
import client.ServiceProxy
import futurechain.ChainedFuture
import futures.ResultCompleter
import inject.InstanceFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remote.RemoteService
import requests.ParcelableRequest
import runtime.ContextFactory
import tasks.CompletionSource
import tasks.TaskHandle
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun completesTheCompleterWithAValueOrAFailure() {
        val completer = ResultCompleter()
        MessagingHelper(0, completer).onValue("v")
        assertEquals("v", completer.future.get())
        val failed = ResultCompleter()
        MessagingHelper(0, failed).onError(IllegalStateException("no"))
        assertTrue(failed.future.isCompletedExceptionally)
        val source = CompletionSource()
        // The inner helper wraps the CompletionSource, and the outer one passes a null value on to
        // it, which must mark the task done.
        MessagingHelper(TaskHandle(), MessagingHelper(0, source)).onValue(null)
        assertTrue(source.task.done)
    }

    @Test
    fun aThrowingSetFailsTheCompleter() {
        val completer = object : ResultCompleter() {
            // A set that throws must not escape onValue; the completer's future must still end up
            // completed exceptionally.
            override fun set(value: Any?): Boolean = throw IllegalArgumentException("bad value")
        }
        MessagingHelper(0, completer).onValue(1)
        assertTrue(completer.future.isCompletedExceptionally)
    }

    @Test
    fun attachesACompleterOnlyOnce() {
        val helper = MessagingHelper(0, ChainedFuture())
        // The first attach returns a description starting with "FutureChain["; a second attach
        // throws.
        assertTrue((helper.setResultFuture(ResultCompleter()) as String).startsWith("FutureChain["))
        val error = assertThrows(IllegalStateException::class.java) { helper.setResultFuture(ResultCompleter()) }
        assertEquals("The result can only set once!", error.message)
    }

    @Test
    fun acceptSendsTheRequestToTheRemoteService() {
        val service = RemoteService()
        val source = CompletionSource()
        // The request goes through the proxy to the service, which must record its payload, and
        // the source's task must be done.
        MessagingHelper(0, ParcelableRequest("hello")).accept(ServiceClient(ServiceProxy(service)), source)
        assertEquals(listOf("hello"), service.received)
        assertTrue(source.task.done)
    }

    @Test
    fun aThrowingTransactionSetsNoResult() {
        val failing = object : Binder() {
            // In the same process Binder.transact calls onTransact directly, so this
            // RemoteException reaches accept's caller and no result is set.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw RemoteException("gone")
        }
        val source = CompletionSource()
        assertThrows(RemoteException::class.java) {
            MessagingHelper(0, ParcelableRequest("hello")).accept(ServiceClient(ServiceProxy(failing)), source)
        }
        assertFalse(source.task.done)
    }

    @Test
    fun providerFactoryBuildsAFreshHolderEachCall() {
        val executor = Executor { it.run() }
        val factory = a3.b_2 { f3.f() }
        // The first provider yields the shared executor. The second and fourth use a factory
        // lambda that calls f3.f() anew each time it runs.
        val holder = SlotHolder(a3.b_2 { executor }, factory, a0.i_2(10, false), factory, 0)
        val first = holder.get() as SlotHolder
        val second = holder.get() as SlotHolder
        assertEquals(5, first.kind)
        assertSame(executor, first.first)
        // Each get returns a new SlotHolder of kind 5, with the shared executor first and a second
        // slot that differs between calls.
        assertNotSame(first.second, second.second)
        assertTrue(first.third is a0.i_2)
    }

    @Test
    fun delegatesToTheDelegateSetOnce() {
        val helper = MessagingHelper(15, null)
        // get throws until a delegate has been set.
        assertThrows(IllegalStateException::class.java) { helper.get() }
        MessagingHelper.setDelegate(helper, MessagingHelper(0, InstanceFactory(context)))
        val contexts = helper.get() as ContextFactory
        assertSame(context, contexts.context)
        // The delegate returns a ContextFactory whose clocks have kinds 10 and 9 and which itself
        // has kind 12.
        assertEquals(listOf(10, 9, 12), listOf(contexts.wallClock.kind, contexts.monotonicClock.kind, contexts.kind))
        // A delegate can be set only once; a second call throws, even with the same helper.
        assertThrows(IllegalStateException::class.java) { MessagingHelper.setDelegate(helper, helper) }
        val config = Config()
        assertSame(config, MessagingHelper(config).getStore())
    }
}
