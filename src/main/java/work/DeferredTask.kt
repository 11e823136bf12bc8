/*
 * Declares a task to be run later, with no arguments or result.
 */
package work

fun interface DeferredTask {
    fun run()
}
