/*
 * Tracks one stream of location updates. Building a LocationUpdatesManager creates its callback
 * and adds it to the fused client's callback list. The tracker keeps the latest location, and the
 * position and error callbacks stay null until set.
 */
package geo

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import geoerror.ErrorCode
import java.util.concurrent.Executor

class LocationUpdateCallback(@JvmField val manager: LocationUpdatesManager, @JvmField val options: LocationOptions?)

/**
 * Keeps the callbacks and the current location of one stream of location updates.
 */
class LocationUpdatesManager(@JvmField val fusedClient: FusedLocationProviderClient) {
    @JvmField var positionCallback: PositionCallback? = null
    @JvmField var errorCallback: ErrorCallback? = null
    @JvmField val locationTracker = LocationTracker()
    /**
     * Declared before init, so the callback already exists when init registers it.
     */
    @JvmField val locationCallback = LocationUpdateCallback(this, null)

    init {
        fusedClient.callbacks.add(locationCallback)
    }
}

fun interface PositionCallback {
    fun onPositionChanged(location: Location)
}

fun interface ErrorCallback {
    fun onError(code: ErrorCode)
}

data class LocationOptions(@JvmField val useMslAltitude: Boolean)

class LocationTracker {
    @JvmField
    var current: Location? = null

    fun update(location: Location) {
        current = location
    }
}

class TaskQueueHandle(executor: Executor) : Executor by executor
