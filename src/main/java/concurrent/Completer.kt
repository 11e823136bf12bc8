/*
 * Implements a one-shot result: the first call to set or setException wins and later calls are
 * ignored. get blocks until one of them has happened, then returns the value or throws the stored
 * error.
 */
package concurrent

import pending.ListenableResult
import java.util.concurrent.CountDownLatch

/**
 * A result set once, by [set] or [setException]; [get] waits for it.
 */
class Completer : ListenableResult {
    private val done = CountDownLatch(1)
    private var value: Any? = null
    private var error: Throwable? = null

    fun set(value: Any?) {
        complete(value, null)
    }

    fun setException(error: Throwable) {
        complete(null, error)
    }

    @Synchronized
    private fun complete(value: Any?, error: Throwable?) {
        if (done.count == 0L) return
        this.value = value
        this.error = error
        done.countDown()
    }

    override fun get(): Any? {
        done.await()
        error?.let { throw it }
        return value
    }
}

interface CompleterResolver {
    fun attachCompleter(completer: Completer): Any
}
