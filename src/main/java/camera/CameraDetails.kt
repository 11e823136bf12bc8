package camera

import app.bridge.ImageReaderSource
import java.nio.ByteBuffer

/**
 * A camera's feature groups: each set is features that the camera runs together.
 */
data class CameraDetails(@JvmField val supportedGroups: List<Set<Any?>>)

/**
 * DEFAULT is one shared, empty instance.
 */
data class CaptureTags(@JvmField val tags: Map<String, Any?>) {
    companion object {
        @JvmField
        val DEFAULT = CaptureTags(emptyMap())
    }
}

/**
 * The source passed in may not be the reader that produced the image.
 */
fun interface ImageAvailableListener {
    fun onImageAvailable(reader: ImageReaderSource)
}

/**
 * Row stride is in bytes per row and pixel stride in bytes between pixels.
 */
interface PlaneData {
    fun getRowStride(): Int
    fun getPixelStride(): Int
    fun getBuffer(): ByteBuffer
}

interface Workaround
