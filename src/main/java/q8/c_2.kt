/*
 * Builds a channel-backed stream. Each invoke runs block in a new channel flow and buffers it with
 * capacity and overflow. It moves production into context and emits each value to the collector.
 */
package q8

import flow.ValueCollector
import flow.ValueStream
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext

/** A flow that runs its block on each collection and gives what the block sends. */
class c_2(
    private val block: suspend (SendChannel<Any?>) -> Unit,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val overflow: BufferOverflow
) : ValueStream {
    override suspend fun invoke(collector: ValueCollector) =
        channelFlow<Any?> { block(this) }.buffer(capacity, overflow).flowOn(context).collect { collector.emit(it) }
}
