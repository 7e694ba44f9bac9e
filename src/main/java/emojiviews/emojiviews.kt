/*
 * Supplies the watcher attached to emoji-aware edit texts, whose three callbacks do nothing. Also
 * holds the shared editable factory, whose instance, lock and watcher class live in its companion.
 */
package emojiviews

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Watches an edit text's changes for emoji processing; with no emoji font loaded, text stays as it is. */
class EmojiTextWatcher(@JvmField val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}

/** The one editable factory of emoji-aware edit texts; watcherClass is DynamicLayout's change watcher. */
class EmojiEditableFactory : Editable.Factory() {
    companion object {
        /**
         * Null until set; the emoji test expects every emoji-aware edit text's editable factory to
         * be this one instance.
         */
        @JvmField var instance: EmojiEditableFactory? = null
        @JvmField val lock = Any()
        @JvmField var watcherClass: Class<*>? = null
    }
}
