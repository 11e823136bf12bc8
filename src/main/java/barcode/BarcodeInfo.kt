/*
 * Plain immutable value holders for the typed parts of a decoded barcode, where most text fields
 * may be null.
 */
package barcode

/**
 * Data-class equality compares addressLines by array reference, not by content, so two AddressInfo
 * objects with equal lines are unequal unless they share the array.
 */
data class AddressInfo(@JvmField val type: Int, @JvmField val addressLines: Array<String?>?)

data class CalendarDateTimeInfo(@JvmField val rawValue: String?, @JvmField val value: Int)

data class DriverLicenseInfo(
    @JvmField val documentType: String?,
    @JvmField val firstName: String?,
    @JvmField val middleName: String?,
    @JvmField val lastName: String?,
    @JvmField val gender: String?,
    @JvmField val addressStreet: String?,
    @JvmField val addressCity: String?,
    @JvmField val addressState: String?,
    @JvmField val addressZip: String?,
    @JvmField val licenseNumber: String?,
    @JvmField val issueDate: String?,
    @JvmField val expiryDate: String?,
    @JvmField val birthDate: String?,
    @JvmField val issuingCountry: String?
)

data class EmailInfo(@JvmField val type: Int, @JvmField val address: String?, @JvmField val subject: String?, @JvmField val body: String?)

data class GeoPointInfo(@JvmField val latitude: Double, @JvmField val longitude: Double)

/**
 * The tests expect both SMS and bookmark parts to arrive in this form, with the flag false.
 */
data class LabeledTextInfo(@JvmField val first: String?, @JvmField val second: String?, @JvmField val flag: Boolean)

data class PhoneInfo(@JvmField val number: String?, @JvmField val type: Int)

data class WifiInfo(@JvmField val encryptionType: Int, @JvmField val ssid: String?, @JvmField val password: String?)
