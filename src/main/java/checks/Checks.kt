/*
 * Throws IllegalStateException carrying the message whenever the condition is false, and does
 * nothing otherwise.
 */
package checks

object Checks {
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
