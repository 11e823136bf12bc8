/*
 * Wraps a remote service and its result callback. ServiceRequest writes only its argument bundle
 * into a parcel. ResultCallbackBinder turns the status integer the remote side sends back into a
 * completed task.
 */
package gmsclient

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import binder.RemoteProxy
import com.google.android.gms.common.internal.BaseGmsClient
import tasks.TaskSource

class ServiceInterface(remote: IBinder, descriptor: String) : RemoteProxy(remote, descriptor)

class ServiceClient(service: ServiceInterface) : BaseGmsClient(service)

class ServiceApi

class ServiceRequest(@JvmField val arguments: Bundle) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(arguments)
    }
}

/**
 * Completes [source] with the status that the remote side answers: 0 is success, any other a failure.
 */
class ResultCallbackBinder(@JvmField val type: Int, private val source: TaskSource) : Binder() {
    /**
     * Ignores the transaction code and always reports the call as handled. Because TaskState
     * throws on a second completion, a repeated callback throws here.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val status = data.readInt()
        if (status == 0) {
            source.setResult(null)
        } else {
            source.setException(Exception("Remote call failed with status $status"))
        }
        return true
    }
}
