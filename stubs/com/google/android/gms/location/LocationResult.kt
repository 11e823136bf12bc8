// Stand-in for Google Play services' fused location provider and its location results.
package com.google.android.gms.location

import android.location.Location

class LocationResult(@JvmField val locations: List<Location>)

/**
 * Keeps the callbacks that still get location updates.
 */
class FusedLocationProviderClient {
    @JvmField
    val callbacks: MutableSet<Any?> = LinkedHashSet()

    /**
     * Returns nothing, where the real client returns a Task.
     */
    fun removeLocationUpdates(callback: Any?) {
        callbacks.remove(callback)
    }
}
