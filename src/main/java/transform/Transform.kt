/*
 * Declares a one-argument mapping from any value to any value.
 */
package transform

fun interface Transform {
    fun apply(input: Any?): Any?
}
