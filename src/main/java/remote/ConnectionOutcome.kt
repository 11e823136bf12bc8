/*
 * Holds a connection error code and declares listener-notify and remote-call callbacks.
 */
package remote

data class ConnectionOutcome(@JvmField val errorCode: Int)

interface ListenerNotifier {
    fun notifyListener(listener: Any?)
    fun onNotifyFailed()
}

interface RemoteInvocation {
    fun accept(client: Any?, taskSource: Any?)
}
