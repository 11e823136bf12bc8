/*
 * Holds the raw form of a detected barcode and checks camera feature choices. BarcodeParcel is a
 * mutable bag filled field by field, with nested types for the SMS, bookmark, calendar, contact
 * and name parts. FeatureGroupValidator rejects a selection unless one supported camera group
 * holds every chosen feature.
 */
package common

import android.graphics.Point
import app.bridge.FeatureRequest
import barcode.AddressInfo
import barcode.CalendarDateTimeInfo
import barcode.DriverLicenseInfo
import barcode.EmailInfo
import barcode.GeoPointInfo
import barcode.PhoneInfo
import barcode.WifiInfo
import camera.CameraDetails
import features.FeatureSelection
import imaging.ConfigurationException

/**
 * One detected barcode as the detector hands it over.
 */
class BarcodeParcel {
    /**
     * Every field starts at 0 or null, so a fresh parcel reports no parts.
     */
    @JvmField var format = 0
    @JvmField var valueType = 0
    @JvmField var rawValue: String? = null
    @JvmField var displayValue: String? = null
    @JvmField var rawBytes: ByteArray? = null
    @JvmField var cornerPoints: Array<Point>? = null
    @JvmField var email: EmailInfo? = null
    @JvmField var phone: PhoneInfo? = null
    @JvmField var sms: Sms? = null
    @JvmField var wifi: WifiInfo? = null
    @JvmField var url: Bookmark? = null
    @JvmField var geoPoint: GeoPointInfo? = null
    @JvmField var calendarEvent: CalendarEvent? = null
    @JvmField var contactInfo: Contact? = null
    @JvmField var driverLicense: DriverLicenseInfo? = null

    data class Sms(@JvmField val message: String?, @JvmField val phoneNumber: String?)

    data class Bookmark(@JvmField val title: String?, @JvmField val url: String?)

    data class CalendarEvent(
        @JvmField val summary: String?,
        @JvmField val description: String?,
        @JvmField val location: String?,
        @JvmField val organizer: String?,
        @JvmField val status: String?,
        @JvmField val start: CalendarDateTimeInfo?,
        @JvmField val end: CalendarDateTimeInfo?
    )

    /**
     * Array fields may be null or may hold null entries; data-class equality compares them by
     * reference.
     */
    data class Contact(
        @JvmField val name: PersonName?,
        @JvmField val organization: String?,
        @JvmField val title: String?,
        @JvmField val phones: Array<PhoneInfo?>?,
        @JvmField val emails: Array<EmailInfo?>?,
        @JvmField val urls: Array<String?>?,
        @JvmField val addresses: Array<AddressInfo?>?
    )

    data class PersonName(
        @JvmField val formattedName: String?,
        @JvmField val pronunciation: String?,
        @JvmField val prefix: String?,
        @JvmField val first: String?,
        @JvmField val middle: String?,
        @JvmField val last: String?,
        @JvmField val suffix: String?
    )
}

/**
 * Checks a feature selection against the feature groups that a camera supports.
 */
object FeatureGroupValidator {
    /**
     * Works in two passes. First, every selected feature must appear in some group, or an
     * IllegalArgumentException names it. Second, one single group must contain the whole
     * selection, or a ConfigurationException is thrown. With groups {HDR, 60FPS} and {HDR,
     * STABLE}, the selection {60FPS, STABLE} passes the first pass but fails the second.
     */
    fun validate(camera: CameraDetails, request: FeatureRequest, selection: FeatureSelection) {
        val known = camera.supportedGroups.flatten().toSet()
        for (feature in selection.features) {
            if (feature !in known) throw IllegalArgumentException("Unknown feature: $feature")
        }
        // When the camera lists no groups, none is true, so even an empty selection throws here.
        if (camera.supportedGroups.none { it.containsAll(selection.features) }) {
            throw ConfigurationException("No supported group holds ${selection.features} for ${request.useCases}")
        }
    }
}
