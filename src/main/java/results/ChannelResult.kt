/*
 * Answers a method call with success, an error, or not implemented.
 */
package results

interface ChannelResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}
