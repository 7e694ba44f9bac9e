/*
 * Holds an emoji-aware edit text and its watcher; both stay null until set.
 */
package emoji

import emojiviews.EmojiTextWatcher
import widget.EmojiAwareEditText

/** An emoji-aware edit text and the watcher of its text. */
class EmojiTextHelper {
    var editText: EmojiAwareEditText? = null
    var textWatcher: EmojiTextWatcher? = null
}
