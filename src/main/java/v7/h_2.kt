package v7

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object h_2 {
    @JvmField
    val T: CoroutineContext = EmptyCoroutineContext
}
