package n8

import kotlinx.coroutines.Job
import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A deferred: P() tells whether it is complete, R(value) completes it. */
class o_2 {
    private val deferred = CompletableDeferred<Any?>()

    fun P(): Boolean = deferred.isCompleted

    fun R(value: Any?) = deferred.complete(value)
}

/** A coroutine scope over context a; f() gives its context, whose t(key) is the element or null. */
class x_2(@JvmField val a: CoroutineContext) {
    fun f(): x_2 = this

    fun <E : CoroutineContext.Element> t(key: CoroutineContext.Key<E>): E? = a[key]
}

object v_2 {
    @JvmField
    val U: CoroutineContext.Key<a1_2> = a1_2
}

/** A job in a coroutine context; e(handler) runs the handler when the job completes. */
class a1_2(@JvmField val a: Job) : AbstractCoroutineContextElement(a1_2) {
    companion object Key : CoroutineContext.Key<a1_2>

    fun e(handler: (Throwable?) -> Unit) {
        a.invokeOnCompletion(handler)
    }
}
