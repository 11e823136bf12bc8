// Stand-in for Google Play services' client of a bound service.
package com.google.android.gms.common.internal

/**
 * Returns the service given, without the real client's connection check.
 */
open class BaseGmsClient(private val service: Any?) {
    fun getService(): Any? = service
}
