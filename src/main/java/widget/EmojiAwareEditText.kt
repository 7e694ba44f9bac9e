package widget

import android.content.Context
import android.widget.EditText

/** An EditText that a MessagingHelper makes emoji-aware. */
class EmojiAwareEditText(context: Context) : EditText(context)
