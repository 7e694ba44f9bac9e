package runtime

import android.content.Context
import timing.Clock

/** Makes contexts over the application context with a wall clock and a monotonic clock. */
class ContextFactory(@JvmField val context: Context, @JvmField val wallClock: Clock, @JvmField val monotonicClock: Clock, @JvmField val kind: Int)
