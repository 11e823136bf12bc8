/*
 * Forwards debug and warning messages to the Android log under the given tag.
 */
package logging

import android.util.Log

object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warn(tag: String, message: String, error: Throwable) {
        Log.w(tag, message, error)
    }
}
