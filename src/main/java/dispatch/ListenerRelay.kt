package dispatch

import app.bridge.ImageReaderSource
import camera.ImageAvailableListener

/**
 * Tells [listener] of each new image as coming from [source], whichever reader saw it.
 */
class ListenerRelay(
    @JvmField val type: Int,
    private val source: ImageReaderSource,
    private val listener: ImageAvailableListener
) : ImageAvailableListener {
    override fun onImageAvailable(reader: ImageReaderSource) {
        // The reader argument is ignored, so listeners always see source.
        listener.onImageAvailable(source)
    }
}
