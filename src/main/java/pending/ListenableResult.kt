/*
 * Declares a result read by get, which may block until the value exists.
 */
package pending

fun interface ListenableResult {
    fun get(): Any?
}
