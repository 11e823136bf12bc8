/*
 * Robolectric tests that drive ForwardingAdapter against three kinds of targets: a location update
 * callback, a service connection task, and a request sent to a Binder service. Each test builds
 * its target, wraps it in an adapter and triggers it through notifyListener or accept. It then
 * checks what was recorded in local lists or task state.
 */
package app.bridge

import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationResult
import geo.ErrorCallback
import geo.LocationOptions
import geo.LocationUpdateCallback
import geo.LocationUpdatesManager
import geo.PositionCallback
import geoerror.ErrorCode
import gmsclient.ServiceApi
import gmsclient.ServiceClient
import gmsclient.ServiceInterface
import gmsclient.ServiceRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remote.ConnectionOutcome
import services.ConnectionHolder
import services.ServiceConnectionTask
import tasks.TaskState

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    @Test
    fun locationUpdatesDeliverTheLastLocation() {
        val client = FusedLocationProviderClient()
        val manager = LocationUpdatesManager(client)
        val positions = ArrayList<Location>()
        manager.positionCallback = PositionCallback { positions.add(it) }
        val last = Location("gps")
        val callback = LocationUpdateCallback(manager, LocationOptions(true))

        // Only the last location of a non-empty result is expected to reach the position callback,
        // and the empty result on the next line adds nothing, so positions ends as just [last].
        ForwardingAdapter(18, LocationResult(listOf(Location("gps"), last))).notifyListener(callback)
        ForwardingAdapter(18, LocationResult(emptyList())).notifyListener(callback)
        assertEquals(listOf(last), positions)
        assertSame(last, manager.locationTracker.current)
        // Because the options were built with true, the delivered location is expected to carry
        // this flag, set to true, in its extras.
        assertTrue(last.extras!!.getBoolean("geolocator_use_mslAltitude"))

        val errors = ArrayList<ErrorCode>()
        manager.errorCallback = ErrorCallback { errors.add(it) }
        manager.positionCallback = null
        assertTrue(manager.locationCallback in client.callbacks)
        ForwardingAdapter(18, LocationResult(listOf(last))).notifyListener(callback)
        assertFalse(manager.locationCallback in client.callbacks)
        assertEquals(listOf(ErrorCode.errorWhileAcquiringPosition), errors)
    }

    @Test
    fun connectionOutcomeIsDispatchedOnceRecorded() {
        val dispatched = ArrayList<Pair<ConnectionOutcome, Int>>()
        val holder = ConnectionHolder { outcome, requestCode -> dispatched.add(outcome to requestCode) }
        val adapter = ForwardingAdapter(0, ServiceConnectionTask(holder))

        // Notifying before any outcome is recorded still clears busy but dispatches nothing.
        holder.busy = true
        adapter.notifyListener(null)
        assertFalse(holder.busy)
        assertEquals(emptyList<Any>(), dispatched)
        // Once the state holds an outcome, the next notification dispatches it paired with request
        // code 2441.
        holder.state.value = ConnectionOutcome(7)
        adapter.notifyListener(null)
        assertEquals(listOf(ConnectionOutcome(7) to 2441), dispatched)
    }

    @Test
    fun remoteCallCompletesTheTaskWithTheAnsweredStatus() {
        val received = ArrayList<Any?>()
        var status = 0
        // Fake service that checks the interface token, records the transaction code, an int, the
        // bundle's "key" and a second binder, then calls back on code 1 with the current status.
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("test.Service")
                val callback = data.readStrongBinder()
                received.addAll(listOf(code, data.readInt(), data.readBundle()!!.getString("key"), data.readStrongBinder()))
                val answer = Parcel.obtain()
                answer.writeInt(status)
                callback.transact(1, answer, null, 0)
                answer.recycle()
                reply!!.writeNoException()
                return true
            }
        }
        // Each call uses a fresh TaskState, so the second call's result is independent of the
        // first.
        fun call() = TaskState().also {
            val request = ServiceRequest(Bundle().apply { putString("key", "value") })
            ForwardingAdapter(ServiceApi(), request).accept(ServiceClient(ServiceInterface(service, "test.Service")), it)
        }

        val done = call()
        assertEquals(listOf(2, 1, "value", null), received)
        assertTrue(done.isComplete)
        assertNull(done.exception)
        // Status 0 completed the task without an exception; a nonzero status such as 3 is expected
        // to fail it.
        status = 3
        assertNotNull(call().exception)
    }
}
