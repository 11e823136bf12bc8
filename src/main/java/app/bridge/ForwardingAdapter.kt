/*
 * Routes each call it receives to the object held in target, casting that object to whatever type
 * the called interface needs. Targets include barcode parcels, image reader delegates, Dart
 * message dispatchers, list layout managers, completers and latches. The constructor fixes both
 * target and type. Type is read only where one method serves several roles (notifyListener,
 * onSuccess, onFailure); every other method assumes target already has the right class, and a
 * failed cast throws. Barcode getters copy parcel fields into plain info objects, image methods
 * pass frames through wrapImage, and resolveByPriority searches subsets of candidate features
 * recursively. Beyond type and target the class keeps no state, and target is a var, so a caller
 * can repoint it between calls.
 */
package app.bridge

import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.media.Image
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.accessibility.AccessibilityEvent

import barcode.AddressInfo
import barcode.CalendarDateTimeInfo
import barcode.DriverLicenseInfo
import barcode.EmailInfo
import barcode.GeoPointInfo
import barcode.LabeledTextInfo
import barcode.PhoneInfo
import barcode.WifiInfo

import binder.ParcelHelper

import calls.ChannelCall

import camera.CameraDetails
import camera.CaptureTags
import camera.ImageAvailableListener
import camera.PlaneData
import camera.Workaround

import capture.CaptureResultData

import channel.ChannelMessageHandler
import channel.MessageHandler
import channel.MessageReply
import channel.Messenger
import channel.MethodCallHandler
import channel.QueueOptions

import checks.Checks

import com.google.android.gms.location.LocationResult

import common.BarcodeParcel
import common.FeatureGroupValidator

import concurrent.Completer
import concurrent.CompleterResolver

import detection.BarcodeSource

import dispatch.ListenerRelay

import engine.DartMessageDispatcher

import features.FeatureSelection

import flows.DataCollector
import flows.DataFlow

import flowsupport.CheckedCollector

import futures.AsyncTransform
import futures.FutureListener
import futures.FutureUtils
import futures.ListFuture

import geo.LocationUpdateCallback
import geo.TaskQueueHandle

import geoerror.ErrorCode

import gmsclient.ResultCallbackBinder
import gmsclient.ServiceApi
import gmsclient.ServiceClient
import gmsclient.ServiceInterface
import gmsclient.ServiceRequest

import imaging.CaptureImageInfo
import imaging.ConfigurationException

import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.view.AccessibilityBridge
import io.flutter.view.AccessibilityMessageHandler

import layout.ChildBoundsCallback
import layout.ListLayoutManager
import layout.ListLayoutParams

import logging.Logger

import pending.ListenableResult

import remote.ConnectionOutcome
import remote.ListenerNotifier
import remote.RemoteInvocation

import rendering.RenderSurfaceHost
import rendering.RendererListener

import resolution.FeatureResolution
import resolution.SupportedResolution
import resolution.UnsupportedResolution

import results.ChannelResult

import scan.StructuredInfo

import services.ResultDispatcher
import services.ServiceConnectionTask

import support.ValueHolder

import tasks.CancelListener
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskSource
import tasks.TaskState

import transform.Transform

import values.PendingValue

import work.DeferredTask

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeoutException

import kotlin.coroutines.coroutineContext

/**
 * Forwards each interface call to [target]; [type] selects the behaviour where several roles share a method.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class ForwardingAdapter(@JvmField val type: Int, @JvmField var target: Any?) : ImageReaderSource, FutureListener,
    ListenerNotifier, BarcodeSource, PlaneData, Messenger, DataFlow, ChildBoundsCallback, AsyncTransform,
    CompleterResolver, RemoteInvocation, RendererListener, ChannelMessageHandler, SuccessListener, FailureListener,
    CancelListener, MethodCallHandler {

    /**
     * Target starts as null here, so it has to be assigned before any method that casts target is
     * called.
     */
    constructor(type: Int, flag: Boolean) : this(type, null)

    /**
     * Type 3 adapter. The request becomes the target and is later written into the transaction
     * parcel by accept.
     */
    constructor(api: ServiceApi, request: ServiceRequest) : this(3, request)

    /**
     * The items are copied into a new ArrayList. contains, get, getAll and describe therefore see
     * a fixed snapshot that later changes to the caller's list do not affect.
     */
    constructor(items: List<*>) : this(11, ArrayList(items))

    /**
     * Type 12 adapter whose target is the suspending block that collect runs.
     */
    constructor(block: suspend (DataCollector) -> Unit) : this(12, block)

    /**
     * Target is picked from type. Type 27 gets a latch with count 1, so a single countDown from
     * onSuccess, onCanceled or onTaskFailed releases every waiter.
     */
    constructor(type: Int) : this(
        type, when (type) {
            26 -> ValueHolder(28)
            27 -> CountDownLatch(1)
            else -> androidx.lifecycle.C_2()
        }
    )

    /**
     * Passes the arguments through unchanged; the reply, when given, is invoked by the dispatcher,
     * not by this adapter.
     */
    override fun sendWithReply(channel: String, message: ByteBuffer?, reply: MessageReply?) {
        (target as DartMessageDispatcher).sendWithReply(channel, message, reply)
    }

    override fun getRawBytes(): ByteArray? {
        return (target as BarcodeParcel).rawBytes
    }

    override fun getRawValue(): String? {
        return (target as BarcodeParcel).rawValue
    }

    /**
     * Target must be a ValueHolder whose value is a TaskState. That task is resolved with a null
     * result.
     */
    fun complete() {
        ((target as ValueHolder).value as TaskState).setResult(null)
    }

    /**
     * Returns null when the parcel has no calendar event. Start and end each become a
     * CalendarDateTimeInfo built from the raw value and 0, and a missing one stays null. The
     * remaining fields are passed in the order summary, description, location, organizer, status.
     */
    override fun getCalendarEvent(): StructuredInfo? {
        val event = (target as BarcodeParcel).calendarEvent ?: return null
        val start = event.start
        val end = event.end
        return StructuredInfo(
            event.summary,
            event.description,
            event.location,
            event.organizer,
            event.status,
            if (start == null) null else CalendarDateTimeInfo(start.rawValue, 0),
            if (end == null) null else CalendarDateTimeInfo(end.rawValue, 0)
        )
    }

    override fun getValueType(): Int {
        return (target as BarcodeParcel).valueType
    }

    /**
     * Type 18 delivers a location result to a geolocation callback. Every other type completes a
     * pending service connection.
     */
    override fun notifyListener(listener: Any?) {
        when (type) {
            18 -> {
                val callback = listener as LocationUpdateCallback
                val locationResult = target as LocationResult
                // Locking on the callback serialises deliveries for that callback, so the
                // registration check and the delivery see the same manager state.
                synchronized(callback) {
                    // With no position callback registered, updates are stopped by removing the
                    // manager's own location callback from the fused client.
                    // errorWhileAcquiringPosition is then reported, but only if an error callback
                    // exists.
                    if (callback.manager.positionCallback == null) {
                        Log.e(
                            "FlutterGeolocator",
                            "LocationCallback was called with empty locationResult or no positionChangedCallback was registered."
                        )
                        val manager = callback.manager
                        manager.fusedClient.removeLocationUpdates(manager.locationCallback)
                        val errorCallback = callback.manager.errorCallback
                        if (errorCallback != null) {
                            errorCallback.onError(ErrorCode.errorWhileAcquiringPosition)
                        }
                    } else {
                        // Only the newest location is delivered: with three locations, size drops
                        // to 2 and locations[2] is taken. An empty list yields null and nothing is
                        // delivered.
                        val locations = locationResult.locations
                        var size = locations.size
                        val location: Location?
                        if (size == 0) {
                            location = null
                        } else {
                            size--
                            location = locations[size]
                        }
                        if (location != null) {
                            // A missing extras bundle is replaced before the altitude flag is
                            // written into it.
                            if (location.extras == null) {
                                location.extras = Bundle.EMPTY
                            }
                            // The useMslAltitude flag is written only when the callback carries
                            // options; otherwise the extras are left as they are.
                            if (callback.options != null) {
                                location.extras!!.putBoolean(
                                    "geolocator_use_mslAltitude",
                                    callback.options!!.useMslAltitude
                                )
                            }
                            // The tracker receives the location first, then the registered
                            // position callback is invoked with the same object.
                            callback.manager.locationTracker.update(location)
                            callback.manager.positionCallback!!.onPositionChanged(location)
                        }
                    }
                }
            }
            else -> {
                // Under the holder's lock the busy flag is cleared and the pending outcome is read
                // together, so the two cannot interleave with another thread using that lock.
                // Dispatch happens after the lock is released and is skipped when no outcome is
                // pending.
                val holder = (target as ServiceConnectionTask).holder
                val outcome = synchronized(holder) {
                    holder.busy = false
                    (holder.state as PendingValue).value as ConnectionOutcome?
                }
                if (outcome != null) {
                    (holder.handler as ResultDispatcher).dispatch(outcome, 2441)
                }
            }
        }
    }

    override fun getCornerPoints(): Array<Point>? {
        return (target as BarcodeParcel).cornerPoints
    }

    /**
     * Matches subclasses too, because isAssignableFrom accepts any item whose class is itemType or
     * extends it. Every item must be a Workaround. An empty list gives false.
     */
    fun contains(itemType: Class<*>): Boolean {
        for (item in (target as ArrayList<*>)) {
            if (itemType.isAssignableFrom((item as Workaround).javaClass)) {
                return true
            }
        }
        return false
    }

    override fun onNotifyFailed() {}

    /**
     * Returns null when the parcel has no email; otherwise type, address, subject and body are
     * copied.
     */
    override fun getEmail(): EmailInfo? {
        val email = (target as BarcodeParcel).email ?: return null
        return EmailInfo(email.type, email.address, email.subject, email.body)
    }

    override fun getGeoPoint(): GeoPointInfo? {
        val geoPoint = (target as BarcodeParcel).geoPoint ?: return null
        return GeoPointInfo(geoPoint.latitude, geoPoint.longitude)
    }

    /**
     * Unlike contains and getAll, this requires an exact class match, so a subclass of itemType is
     * not returned. The first match in list order wins, and null means none matched.
     */
    fun get(itemType: Class<*>): Workaround? {
        for (item in (target as ArrayList<*>)) {
            val workaround = item as Workaround
            if (workaround.javaClass == itemType) return workaround
        }
        return null
    }

    /**
     * checkState fails on a second call because completer is already set, so each future accepts
     * exactly one completer. The returned string embeds this adapter's toString as a label.
     */
    override fun attachCompleter(completer: Completer): Any {
        val future = target as ListFuture
        Checks.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[" + this + "]"
    }

    override fun getChildAt(index: Int): View {
        return (target as ListLayoutManager).getChildAt(index)
    }

    /**
     * Message and phone number are copied, with the third argument fixed to false.
     */
    override fun getSms(): LabeledTextInfo? {
        val sms = (target as BarcodeParcel).sms ?: return null
        return LabeledTextInfo(sms.message, sms.phoneNumber, false)
    }

    /**
     * Measures vertically: the parent's start is its top padding.
     */
    override fun getParentStart(): Int {
        return (target as ListLayoutManager).getPaddingTop()
    }

    /**
     * The child's end includes its decoration inset and margin. For example, bottom 100, inset 4
     * and margin 8 give 112.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        return view.bottom + layoutParams.decorInsets.bottom + layoutParams.bottomMargin
    }

    /**
     * Returns null when there is no wifi data; encryption type, SSID and password are copied in
     * that order.
     */
    override fun getWifi(): WifiInfo? {
        val wifi = (target as BarcodeParcel).wifi ?: return null
        return WifiInfo(wifi.encryptionType, wifi.ssid, wifi.password)
    }

    /**
     * attach stores the renderer on the host and detach sets it back to null. Nothing here checks
     * whether one was already attached.
     */
    override fun attach(renderer: FlutterRenderer) {
        (target as RenderSurfaceHost).renderer = renderer
    }

    /**
     * Returns null when the parcel has no contact. A missing name yields a null personName, and
     * the name parts keep their order from formatted name to suffix.
     */
    override fun getContactInfo(): StructuredInfo? {
        val contact = (target as BarcodeParcel).contactInfo ?: return null
        val name = contact.name
        val personName: StructuredInfo?

        if (name == null) {
            personName = null
        } else {
            personName = StructuredInfo(
                name.formattedName,
                name.pronunciation,
                name.prefix,
                name.first,
                name.middle,
                name.last,
                name.suffix
            )
        }

        // Null entries in the phone, email and address arrays are skipped, and a missing array
        // becomes an empty list. The result therefore never carries a null list for these three.
        val phones = contact.phones
        val phoneList = ArrayList<PhoneInfo>()
        if (phones != null) {
            for (i in phones.indices) {
                val phone = phones[i]
                if (phone != null) {
                    phoneList.add(PhoneInfo(phone.number, phone.type))
                }
            }
        }

        val emails = contact.emails
        val emailList = ArrayList<EmailInfo>()
        if (emails != null) {
            for (i in emails.indices) {
                val email = emails[i]
                if (email != null) {
                    emailList.add(EmailInfo(email.type, email.address, email.subject, email.body))
                }
            }
        }

        val urls = contact.urls
        // asList wraps the URL array as a list view without copying, and null elements inside it
        // are kept, unlike the phone, email and address lists.
        val urlList: List<String?> = if (urls != null) urls.asList() else ArrayList()

        val addresses = contact.addresses
        val addressList = ArrayList<AddressInfo>()
        if (addresses != null) {
            for (address in addresses) {
                if (address != null) {
                    addressList.add(AddressInfo(address.type, address.addressLines))
                }
            }
        }

        return StructuredInfo(personName, contact.organization, contact.title, phoneList, emailList, urlList, addressList)
    }

    /**
     * Builds a fresh list on each call holding every item whose class is itemType or a subclass,
     * in list order. It is empty when none match.
     */
    fun getAll(itemType: Class<*>): ArrayList<Workaround> {
        val matches: ArrayList<Workaround> = ArrayList()
        for (item in (target as ArrayList<*>)) {
            val workaround = item as Workaround
            if (itemType.isAssignableFrom(workaround.javaClass)) {
                matches.add(workaround)
            }
        }
        return matches
    }

    /**
     * Tries the candidates in priority order, keeping each one only if the resulting feature group stays supported.
     */
    fun resolveByPriority(
        request: FeatureRequest,
        candidates: ArrayList<*>,
        index: Int,
        selected: List<Any?>
    ): FeatureResolution {
        // Base case: every candidate has been decided. The search is depth-first and tries
        // including each candidate before leaving it out. With candidates [A, B], the order is
        // {A,B}, {A}, {B}, then {}, and the first supported set is returned. This can take up to
        // 2^n validations.
        if (index >= candidates.size) {
            // The chosen candidates are added to the request's required features. The set union
            // merges any candidate that is already required.
            val features = (request.features as Set<Any?>) + selected

            Logger.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $features, useCases = ${request.useCases as List<*>}"
            )
            val cameraDetails = target as CameraDetails
            val selection = FeatureSelection(features)
            // Both IllegalArgumentException and ConfigurationException count as unsupported and
            // let the search move to the next subset. Any other exception propagates out of the
            // whole search.
            try {
                FeatureGroupValidator.validate(cameraDetails, request, selection)
            } catch (e: IllegalArgumentException) {
                Logger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return UnsupportedResolution.INSTANCE
            } catch (e: ConfigurationException) {
                Logger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return UnsupportedResolution.INSTANCE
            }
            return SupportedResolution(FeatureSelection(features))
        } else {
            val nextIndex = index + 1
            val candidate = candidates[index]
            // Include branch: the candidate is appended to a new list, so the caller's selected
            // list stays untouched for the exclude branch.
            val resolution = resolveByPriority(request, candidates, nextIndex, selected + candidate)
            if (resolution is SupportedResolution) {
                return resolution
            } else {
                // Exclude branch, reached only when no subset containing this candidate was
                // supported.
                return resolveByPriority(request, candidates, nextIndex, selected)
            }
        }
    }

    /**
     * A null code means permission was granted. A denial is reported as success(false) rather than
     * an error. Only the pending code and unknown codes produce channel errors.
     */
    fun onPermissionResult(errorCode: String?) {
        val result = (target as ChannelResult)
        if (errorCode == null) {
            result.success(true)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
            result.success(false)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
            result.error(
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                "Another request is ongoing and multiple requests cannot be handled at once.",
                null,
            )
        } else {
            result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
        }
    }

    override fun setHandlerOnQueue(channel: String, handler: MessageHandler?, queue: TaskQueueHandle?) {
        (target as DartMessageDispatcher).setHandlerOnQueue(channel, handler, queue)
    }

    /**
     * Builds a binder transaction whose order is interface token, callback binder wrapping the
     * task source, request, then a null binder. Parcel reads on the receiving side follow write
     * order, so this sequence must not change. It is sent with transaction code 2.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val serviceClient = client as ServiceClient
        val source = taskSource as TaskSource
        val callback = ResultCallbackBinder(1, source)
        val proxy = serviceClient.getService() as ServiceInterface
        val request = target as ServiceRequest
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeStrongBinder(callback)
        ParcelHelper.writeParcelable(parcel, request)
        parcel.writeStrongBinder(null)
        proxy.transact(parcel, 2)
    }

    /**
     * The latest frame is wrapped via wrapImage; when the delegate has no image, null is returned.
     */
    override fun acquireLatestImage(): ImageFrame? {
        return wrapImage((target as DelegateHolder).acquireLatestImage())
    }

    /**
     * The transform runs synchronously on the calling thread and its result is wrapped in an
     * already completed future. An exception from apply reaches the caller directly rather than
     * failing the future.
     */
    override fun apply(input: Any?): ListenableResult {
        return FutureUtils.immediate((target as Transform).apply(input))
    }

    /**
     * Row and pixel stride come straight from the wrapped image plane.
     */
    override fun getRowStride(): Int {
        return (target as Image.Plane).rowStride
    }

    override fun getPixelStride(): Int {
        return (target as Image.Plane).pixelStride
    }

    override fun close() {
        (target as DelegateHolder).close()
    }

    override fun getMaxImages(): Int {
        return (target as DelegateHolder).getMaxImages()
    }

    /**
     * Type 1 ignores the value and type 2 runs the deferred task. Type 9 completes the completer
     * with a copy of the list, so later changes to the original list do not reach it. Every other
     * type counts down the latch.
     */
    override fun onSuccess(value: Any?) {
        when (type) {
            1 -> {}
            2 -> {
                (target as DeferredTask).run()
            }
            9 -> {
                val results = value as List<*>
                val copy = ArrayList(results)
                (target as Completer).set(copy)
            }
            else -> (target as CountDownLatch).countDown()
        }
    }

    override fun getBuffer(): ByteBuffer {
        return (target as Image.Plane).buffer
    }

    /**
     * With no handler attached the message is answered with null at once. Otherwise every
     * recognised or unrecognised type still gets exactly one null reply at the end, unless a cast
     * throws first.
     */
    override fun onMessage(message: Any?, reply: ChannelCall) {
        val accessibilityChannel = target as AccessibilityMessageChannel
        if (accessibilityChannel.handler == null) {
            reply.reply(null)
            return
        }
        val payload = message as HashMap<*, *>
        // type must be a String. data may be absent, but tooltip and announce dereference it with
        // !!, so for those two it is required.
        val messageType = payload["type"] as String
        val data = payload["data"] as HashMap<*, *>?
        when (messageType) {
            "tooltip" -> {
                // A tooltip without a message sends nothing.
                val text = data!!["message"] as String?
                if (text != null) {
                    val bridge = (accessibilityChannel.handler as AccessibilityMessageHandler).bridge as AccessibilityBridge
                    // The tooltip becomes a window-state-changed event carrying the text only
                    // below API level 28; on newer versions nothing is sent for it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val event: AccessibilityEvent = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.text.add(text)
                        bridge.sendAccessibilityEvent(event)
                    }
                }
            }
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val handler = accessibilityChannel.handler as AccessibilityMessageHandler
                    // From SDK level 36 a deprecation warning is logged, but the announcement is
                    // still made on the root accessibility view.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    (handler.bridge as AccessibilityBridge).rootAccessibilityView.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // tap, focus and longPress read nodeId from the top-level payload, not from data.
                // A missing id sends nothing, and each of the three maps to its matching
                // accessibility event type.
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = accessibilityChannel.handler as AccessibilityMessageHandler
                    (handler.bridge as AccessibilityBridge).sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED)
                }
            }
            "focus" -> {
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = accessibilityChannel.handler as AccessibilityMessageHandler
                    (handler.bridge as AccessibilityBridge).sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            "longPress" -> {
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    val handler = accessibilityChannel.handler as AccessibilityMessageHandler
                    (handler.bridge as AccessibilityBridge).sendAccessibilityEvent(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
                }
            }
        }
        reply.reply(null)
    }

    override fun getFormat(): Int {
        return (target as BarcodeParcel).format
    }

    override fun getHeight(): Int {
        return (target as DelegateHolder).getHeight()
    }

    override fun getSurface(): Surface? {
        return (target as DelegateHolder).getSurface()
    }

    override fun getUrl(): LabeledTextInfo? {
        val bookmark = (target as BarcodeParcel).url ?: return null
        return LabeledTextInfo(bookmark.title, bookmark.url, false)
    }

    override fun getWidth(): Int {
        return (target as DelegateHolder).getWidth()
    }

    /**
     * Cancellation, task failure and success (in the default onSuccess branch) all count down the
     * same latch, so a waiter is released whichever way the task ends.
     */
    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun clearImageListener() {
        (target as DelegateHolder).clearImageListener()
    }

    /**
     * The listener is wrapped in a relay that also holds this adapter before it is registered, so
     * the delegate calls the relay rather than the listener.
     */
    override fun setImageListener(listener: ImageAvailableListener, executor: Executor) {
        (target as DelegateHolder).setImageListener(ListenerRelay(4, this, listener), executor)
    }

    override fun getPhone(): PhoneInfo? {
        val phone = (target as BarcodeParcel).phone ?: return null
        return PhoneInfo(phone.number, phone.type)
    }

    /**
     * Equivalent to sendWithReply with no reply callback.
     */
    override fun send(channel: String, message: ByteBuffer?) {
        (target as DartMessageDispatcher).sendWithReply(channel, message, null)
    }

    /**
     * Only the "check" method is handled: it reports the connectivity types for the capabilities
     * of the currently active network. Target's value must be a ConnectivityManager, and any other
     * method name gets notImplemented.
     */
    override fun onMethodCall(call: ChannelCall, result: ChannelResult) {
        if ("check" == call.method) {
            val manager = (target as ValueHolder).value as ConnectivityManager
            result.success(ValueHolder.connectivityTypes(manager.getNetworkCapabilities(manager.activeNetwork)))
            return
        }
        result.notImplemented()
    }

    override fun makeTaskQueue(options: QueueOptions): TaskQueueHandle {
        return (target as DartMessageDispatcher).makeTaskQueue(options)
    }

    /**
     * Registers the handler with a null queue, the same call setHandlerOnQueue makes without a
     * queue.
     */
    override fun setHandler(channel: String, handler: MessageHandler?) {
        (target as DartMessageDispatcher).setHandlerOnQueue(channel, handler, null)
    }

    /**
     * Returns null when absent. Otherwise fourteen license fields are copied in order, from
     * document type through issuing country.
     */
    override fun getDriverLicense(): DriverLicenseInfo? {
        val license = (target as BarcodeParcel).driverLicense ?: return null
        return DriverLicenseInfo(
            license.documentType,
            license.firstName,
            license.middleName,
            license.lastName,
            license.gender,
            license.addressStreet,
            license.addressCity,
            license.addressState,
            license.addressZip,
            license.licenseNumber,
            license.issueDate,
            license.expiryDate,
            license.birthDate,
            license.issuingCountry
        )
    }

    /**
     * The parent's end is its height minus bottom padding. For example, 800 minus 16 gives 784.
     */
    override fun getParentEnd(): Int {
        val manager = target as ListLayoutManager
        return manager.layoutHeight - manager.getPaddingBottom()
    }

    override fun getDisplayValue(): String? {
        return (target as BarcodeParcel).displayValue
    }

    /**
     * The collector is wrapped with the current coroutine context before the stored block runs.
     * release sits in finally, so it runs even when the block throws or the coroutine is
     * cancelled.
     */
    override suspend fun collect(collector: DataCollector) {
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            (target as suspend (DataCollector) -> Unit)(checkedCollector)
        } finally {
            checkedCollector.release()
        }
    }

    override fun detach() {
        (target as RenderSurfaceHost).renderer = null
    }

    override fun getImageFormat(): Int {
        return (target as DelegateHolder).getImageFormat()
    }

    /**
     * Mirrors getChildEnd on the top edge. For example, top 50, inset 4 and margin 8 give 38.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ListLayoutParams
        return view.top - layoutParams.decorInsets.top - layoutParams.topMargin
    }

    override fun acquireNextImage(): ImageFrame? {
        return wrapImage((target as DelegateHolder).acquireNextImage())
    }

    /**
     * Type 1 closes the held handle and type 2 ignores the error. For other types, only a
     * TimeoutException fails the completer; any other error completes it with an empty list, so
     * callers see no results rather than a failure.
     */
    override fun onFailure(error: Throwable) {
        when (type) {
            1 -> (target as CloseableHandle).close()
            2 -> {}
            else -> {
                val completer = target as Completer
                if (error is TimeoutException) {
                    completer.setException(error)
                } else {
                    completer.set(Collections.emptyList<Any?>())
                }
            }
        }
    }

    override fun onTaskFailed(error: Exception) {
        (target as CountDownLatch).countDown()
    }

    /**
     * Returns null without corner points. Otherwise it takes the minimum and maximum x and y over
     * all points. For example, (10,20), (30,5) and (25,40) give Rect(10, 5, 30, 40). An empty
     * array leaves the starting extremes in place, giving left and top Int.MAX_VALUE and right and
     * bottom Int.MIN_VALUE.
     */
    override fun getBoundingBox(): Rect? {
        val barcode = (target as BarcodeParcel)
        var rect: Rect? = null
        if (barcode.cornerPoints == null) {
            return null
        } else {
            var index = 0
            var right = Int.MIN_VALUE
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            var bottom = Int.MIN_VALUE
            while (true) {
                val points = barcode.cornerPoints!!
                if (index >= points.size) {
                    rect = Rect(left, top, right, bottom)
                    break
                }
                val point = points[index]
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
                index++
            }
        }
        return rect
    }

    private fun ignoreError(error: Throwable) {}

    companion object {
        @JvmStatic
        fun wrapImage(frame: ImageFrame?): SettableImageFrame? {
            if (frame == null) return null
            return SettableImageFrame(
                frame,
                Size(frame.getWidth(), frame.getHeight()),
                CaptureImageInfo(CaptureResultData(null, CaptureTags.DEFAULT, frame.getImageInfo().getTimestamp()))
            )
        }

        @JvmStatic
        fun describe(adapter: ForwardingAdapter): String {
            val names: ArrayList<String> = ArrayList()
            val items = adapter.target as ArrayList<*>
            for (item in items) {
                names.add((item as Workaround).javaClass.simpleName)
            }
            val builder = StringBuilder()
            val iterator = names.iterator()
            if (iterator.hasNext()) {
                while (true) {
                    builder.append(iterator.next())
                    if (!iterator.hasNext()) {
                        break
                    }
                    builder.append(" | ")
                }
            }
            return builder.toString()
        }
    }
}
