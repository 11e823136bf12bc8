/*
 * Checks that the barcode adapter over a BarcodeParcel hands back each part. Plain fields come
 * back unchanged, SMS and bookmark parts as labeled text, and the corner points as a bounding box.
 * Calendar and contact data come back as StructuredInfo, and every part is null for an empty
 * parcel.
 */
package app.bridge

import android.graphics.Point
import android.graphics.Rect
import barcode.AddressInfo
import barcode.CalendarDateTimeInfo
import barcode.DriverLicenseInfo
import barcode.EmailInfo
import barcode.GeoPointInfo
import barcode.LabeledTextInfo
import barcode.PhoneInfo
import barcode.WifiInfo
import common.BarcodeParcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scan.StructuredInfo

/**
 * Robolectric supplies the Android classes, such as Point and Rect, that the parcel needs.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeTest {
    @Test
    fun readsEveryPartOfTheParcel() {
        val email = EmailInfo(1, "a@b.c", "hi", "body")
        val phone = PhoneInfo("555", 2)
        val license = DriverLicenseInfo("DL", "Ann", "B", "Cole", "F", "1 Main", "Town", "ST", "12345", "N1", "2020", "2030", "1990", "US")
        val address = AddressInfo(1, arrayOf("1 Main"))
        val parcel = BarcodeParcel().apply {
            format = 256
            valueType = 9
            rawValue = "raw"
            displayValue = "shown"
            rawBytes = byteArrayOf(1, 2)
            cornerPoints = arrayOf(Point(2, 5), Point(8, 1))
            this.email = email
            this.phone = phone
            sms = BarcodeParcel.Sms("text", "555")
            wifi = WifiInfo(2, "net", "pw")
            url = BarcodeParcel.Bookmark("Home", "https://example.org")
            geoPoint = GeoPointInfo(1.5, 2.5)
            // Only the start time is set; the end stays null and is expected to come back null.
            calendarEvent = BarcodeParcel.CalendarEvent("sum", "desc", "loc", "org", "ok", CalendarDateTimeInfo("start", 7), null)
            // The arrays hold null entries and the URL array is null, to test how the contact part
            // handles gaps.
            contactInfo = BarcodeParcel.Contact(
                BarcodeParcel.PersonName("Ann Cole", "an", "Dr", "Ann", "B", "Cole", "Jr"), "Org", "Boss",
                arrayOf(phone, null), arrayOf(null, email), null, arrayOf(address, null)
            )
            driverLicense = license
        }
        val adapter = ForwardingAdapter(0, parcel)

        assertEquals(256, adapter.getFormat())
        assertEquals(9, adapter.getValueType())
        assertEquals("raw", adapter.getRawValue())
        assertEquals("shown", adapter.getDisplayValue())
        assertArrayEquals(byteArrayOf(1, 2), adapter.getRawBytes())
        assertEquals(2, adapter.getCornerPoints()!!.size)
        assertEquals(email, adapter.getEmail())
        assertEquals(phone, adapter.getPhone())
        // The SMS text and phone number map to the first and second fields, with the flag false.
        assertEquals(LabeledTextInfo("text", "555", false), adapter.getSms())
        assertEquals(WifiInfo(2, "net", "pw"), adapter.getWifi())
        assertEquals(LabeledTextInfo("Home", "https://example.org", false), adapter.getUrl())
        assertEquals(GeoPointInfo(1.5, 2.5), adapter.getGeoPoint())
        assertEquals(license, adapter.getDriverLicense())
        // Corner points (2,5) and (8,1) give left 2, top 1, right 8 and bottom 5: the smallest and
        // largest x and y.
        assertEquals(Rect(2, 1, 8, 5), adapter.getBoundingBox())
        assertEquals(
            StructuredInfo("sum", "desc", "loc", "org", "ok", CalendarDateTimeInfo("start", 0), null),
            adapter.getCalendarEvent()
        )
        // Null entries are dropped from the phone, email and address lists, and the null URL array
        // becomes an empty list. The name becomes a nested StructuredInfo in field order.
        assertEquals(
            StructuredInfo(
                StructuredInfo("Ann Cole", "an", "Dr", "Ann", "B", "Cole", "Jr"), "Org", "Boss",
                listOf(phone), listOf(email), emptyList<String>(), listOf(address)
            ),
            adapter.getContactInfo()
        )
    }

    @Test
    fun emptyParcelGivesNoParts() {
        // A parcel with nothing set has no corner points, so even the bounding box is null.
        val adapter = ForwardingAdapter(0, BarcodeParcel())

        assertNull(adapter.getBoundingBox())
        assertNull(adapter.getEmail())
        assertNull(adapter.getPhone())
        assertNull(adapter.getSms())
        assertNull(adapter.getWifi())
        assertNull(adapter.getUrl())
        assertNull(adapter.getGeoPoint())
        assertNull(adapter.getCalendarEvent())
        assertNull(adapter.getContactInfo())
        assertNull(adapter.getDriverLicense())
    }
}
