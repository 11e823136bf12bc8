// Stand-in for Google Play services' client of a bound service.
package com.google.android.gms.common.internal

open class a_2(private val service: Any?) {
    fun q(): Any? = service
}
