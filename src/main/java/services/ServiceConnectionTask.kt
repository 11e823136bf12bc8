/*
 * Groups a connection's result dispatcher with a busy flag and a pending state value that starts
 * null.
 */
package services

import remote.ConnectionOutcome
import values.PendingValue

class ServiceConnectionTask(@JvmField val holder: ConnectionHolder)

class ConnectionHolder(@JvmField val handler: ResultDispatcher) {
    @JvmField var busy = false
    @JvmField val state = PendingValue(null)
}

fun interface ResultDispatcher {
    fun dispatch(outcome: ConnectionOutcome, requestCode: Int)
}
