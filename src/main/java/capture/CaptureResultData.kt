/*
 * Pairs a capture result, which may be null, with its tags and timestamp.
 */
package capture

import camera.CaptureTags

data class CaptureResultData(@JvmField val result: Any?, @JvmField val tags: CaptureTags, @JvmField val timestamp: Long)
