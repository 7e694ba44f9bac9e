/*
 * Sends one value into a channel: what the provider held as the SlotHolder's first returns.
 */
package j2

import app.storage.SlotHolder
import kotlinx.coroutines.channels.SendChannel

/** Kind 11: a provider flow's block, which sends the value of the holder's provider (its first). */
class b_2(@JvmField val holder: Any?, continuation: Any?, @JvmField val kind: Int) : suspend (SendChannel<Any?>) -> Unit {
    override suspend fun invoke(channel: SendChannel<Any?>) {
        // send suspends while the channel's buffer is full; other holder contents fail the casts
        // with ClassCastException.
        channel.send(((holder as SlotHolder).first as q7.a_2).get())
    }
}
