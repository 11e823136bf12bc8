/*
 * Declares the read side of a detected barcode, with one getter per part, nullable where a barcode
 * may lack that part. The tests read it through an adapter over BarcodeParcel, where the bounding
 * box spans the corner points and the structured parts come back as StructuredInfo.
 */
package detection

import android.graphics.Point
import android.graphics.Rect
import barcode.DriverLicenseInfo
import barcode.EmailInfo
import barcode.GeoPointInfo
import barcode.LabeledTextInfo
import barcode.PhoneInfo
import barcode.WifiInfo
import scan.StructuredInfo

interface BarcodeSource {
    fun getBoundingBox(): Rect?
    fun getCalendarEvent(): StructuredInfo?
    fun getContactInfo(): StructuredInfo?
    fun getCornerPoints(): Array<Point>?
    fun getDisplayValue(): String?
    fun getDriverLicense(): DriverLicenseInfo?
    fun getEmail(): EmailInfo?
    fun getFormat(): Int
    fun getGeoPoint(): GeoPointInfo?
    fun getPhone(): PhoneInfo?
    fun getRawBytes(): ByteArray?
    fun getRawValue(): String?
    fun getSms(): LabeledTextInfo?
    fun getUrl(): LabeledTextInfo?
    fun getValueType(): Int
    fun getWifi(): WifiInfo?
}
