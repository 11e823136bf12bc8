/*
 * Declares a suspending flow, where collect pushes values into a collector's emit.
 */
package flows

fun interface DataCollector {
    suspend fun emit(value: Any?)
}

interface DataFlow {
    suspend fun collect(collector: DataCollector)
}
