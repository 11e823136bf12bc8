package flowsupport

import checks.Checks
import flows.DataCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Passes values on to [collector] only until released and only from the coroutine context it was made in.
 */
class CheckedCollector(private val collector: DataCollector, private val context: CoroutineContext) : DataCollector {
    /**
     * Volatile so a release from another thread is seen by the next emit.
     */
    @Volatile
    private var released = false

    override suspend fun emit(value: Any?) {
        // After release, every emit throws IllegalStateException.
        Checks.checkState("Emission after the flow was collected", !released)
        // The context must equal the one given at construction, so switching dispatchers inside
        // the flow fails here.
        Checks.checkState("Emission from another coroutine context", coroutineContext == context)
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}
