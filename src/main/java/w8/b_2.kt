package w8

import kotlinx.coroutines.sync.Mutex

/** A mutex: c() locks, e(owner) unlocks. */
class b_2 {
    private val mutex = Mutex()

    suspend fun c() = mutex.lock()

    fun e(owner: Any?) = mutex.unlock(owner)
}
