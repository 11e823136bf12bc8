/*
 * Wraps camera image readers and their images behind small interfaces, so callers work with
 * ImageReaderSource and ImageFrame rather than the platform types. DelegateHolder forwards each
 * call to an android.media.ImageReader, wraps every acquired Image in a new ImageFrame, and moves
 * image-available callbacks onto an executor the caller chooses. SettableImageFrame reuses another
 * frame's Image but reports its own size and capture info, so closing either frame closes the same
 * Image.
 */
package app.bridge

import android.media.Image
import android.media.ImageReader
import android.util.Size
import android.view.Surface
import camera.CaptureTags
import camera.ImageAvailableListener
import capture.CaptureResultData
import imaging.CaptureImageInfo
import java.util.concurrent.Executor

/**
 * An image reader that hands out [ImageFrame]s and calls an [ImageAvailableListener].
 */
interface ImageReaderSource {
    fun acquireLatestImage(): ImageFrame?
    fun acquireNextImage(): ImageFrame?
    fun close()
    fun getMaxImages(): Int
    fun getHeight(): Int
    fun getWidth(): Int
    fun getSurface(): Surface?
    fun getImageFormat(): Int
    fun setImageListener(listener: ImageAvailableListener, executor: Executor)
    fun clearImageListener()
}

fun interface CloseableHandle {
    fun close()
}

/**
 * One image of a reader, with its size and capture info.
 */
open class ImageFrame(@JvmField val image: Image) : CloseableHandle {
    open fun getWidth(): Int = image.width

    open fun getHeight(): Int = image.height

    /**
     * Builds a new info on each call from the image's timestamp, with no capture result and the
     * default empty tags.
     */
    open fun getImageInfo(): CaptureImageInfo = CaptureImageInfo(CaptureResultData(null, CaptureTags.DEFAULT, image.timestamp))

    override fun close() {
        image.close()
    }
}

/**
 * The image of [frame] with the given size and capture info.
 */
class SettableImageFrame(frame: ImageFrame, private val size: Size, private val info: CaptureImageInfo) :
    ImageFrame(frame.image) {
    override fun getWidth(): Int = size.width

    override fun getHeight(): Int = size.height

    override fun getImageInfo(): CaptureImageInfo = info
}

/**
 * An [ImageReaderSource] over a real [ImageReader].
 */
class DelegateHolder(@JvmField val reader: ImageReader) : ImageReaderSource {
    /**
     * Gives null when the reader has no image ready; otherwise each call wraps the image in a new
     * frame, which the caller must close to free the reader's slot.
     */
    override fun acquireLatestImage(): ImageFrame? = reader.acquireLatestImage()?.let { ImageFrame(it) }

    override fun acquireNextImage(): ImageFrame? = reader.acquireNextImage()?.let { ImageFrame(it) }

    override fun close() {
        reader.close()
    }

    override fun getMaxImages(): Int = reader.maxImages

    override fun getHeight(): Int = reader.height

    override fun getWidth(): Int = reader.width

    override fun getSurface(): Surface? = reader.surface

    override fun getImageFormat(): Int = reader.imageFormat

    override fun setImageListener(listener: ImageAvailableListener, executor: Executor) {
        // With a null handler the platform runs this lambda on the calling thread's looper, and
        // the lambda then runs the listener on the executor. The listener is passed this holder
        // rather than the raw reader, and a second call replaces the first listener.
        reader.setOnImageAvailableListener({ executor.execute { listener.onImageAvailable(this) } }, null)
    }

    override fun clearImageListener() {
        reader.setOnImageAvailableListener(null, null)
    }
}

data class FeatureRequest(@JvmField val features: Set<Any?>, @JvmField val useCases: List<Any?>)

class AccessibilityMessageChannel {
    @JvmField
    var handler: Any? = null
}
