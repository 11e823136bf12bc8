/*
 * Exposes capture metadata for an image, plus the error raised for unsupported feature setups.
 */
package imaging

import capture.CaptureResultData

data class CaptureImageInfo(@JvmField val data: CaptureResultData) {
    fun getTimestamp(): Long = data.timestamp
}

class ConfigurationException(message: String) : Exception(message)
