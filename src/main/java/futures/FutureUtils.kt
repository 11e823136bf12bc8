/*
 * Small future helpers; immediate gives a result whose get returns the given value at once,
 * without blocking.
 */
package futures

import concurrent.Completer
import pending.ListenableResult

object FutureUtils {
    fun immediate(value: Any?): ListenableResult = ListenableResult { value }
}

class ListFuture {
    @JvmField
    var completer: Completer? = null
}

interface FutureListener {
    fun onSuccess(value: Any?)
    fun onFailure(error: Throwable)
}

interface AsyncTransform {
    fun apply(input: Any?): ListenableResult
}
