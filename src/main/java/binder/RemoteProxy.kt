package binder

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    const val marker = 1

    /**
     * Writes 0 for null, else [marker] and then the value.
     */
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        // The reader sees 0 for absent or marker for present before any value bytes.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(marker)
            // Flags 0 means no special write mode is requested.
            value.writeToParcel(parcel, 0)
        }
    }
}

/**
 * Sends calls to a remote binder and reads the exception from each reply.
 */
open class RemoteProxy(private val remote: IBinder, @JvmField val descriptor: String) {
    fun transact(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            // This rethrows an exception that the remote side wrote into the reply.
            reply.readException()
        } finally {
            reply.recycle()
            // The caller's parcel is recycled here even when the call throws, so it must not be
            // used again.
            data.recycle()
        }
    }
}
