/*
 * Checks the adapters around camera pieces. Workarounds are looked up by class, feature groups are
 * chosen by priority, and permission results are passed to a channel. Image-reader events and
 * frames are relayed, and an image plane's layout is forwarded.
 */
package app.bridge

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import android.os.Looper
import camera.CameraDetails
import camera.CaptureTags
import camera.Workaround
import features.FeatureSelection
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resolution.SupportedResolution
import resolution.UnsupportedResolution

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * A small class tree, so lookups can be tested against a subclass, its parent and an unrelated
     * class.
     */
    open class FlashQuirk : Workaround
    class StrongFlashQuirk : FlashQuirk()
    class FocusQuirk : Workaround

    @Test
    fun workaroundsAreFoundByClass() {
        val strong = StrongFlashQuirk()
        val flash = FlashQuirk()
        val focus = FocusQuirk()
        val workarounds = ForwardingAdapter(listOf(strong, flash, focus))

        // contains and getAll also match subclasses, while get returns only an exact class match.
        // StrongFlashQuirk comes first in the list, yet get gives the FlashQuirk, and asking for
        // the Workaround interface gives null.
        assertTrue(workarounds.contains(FlashQuirk::class.java))
        assertFalse(ForwardingAdapter(listOf(focus)).contains(FlashQuirk::class.java))
        assertSame(flash, workarounds.get(FlashQuirk::class.java))
        assertNull(workarounds.get(Workaround::class.java))
        assertEquals(listOf(strong, flash), workarounds.getAll(FlashQuirk::class.java))
        // describe joins the simple class names, in list order, with a spaced bar.
        assertEquals("StrongFlashQuirk | FlashQuirk | FocusQuirk", ForwardingAdapter.describe(workarounds))
        assertEquals("", ForwardingAdapter.describe(ForwardingAdapter(emptyList<Any>())))
    }

    @Test
    fun featureGroupsResolveByPriority() {
        // The two groups share HDR, so HDR can join 60FPS or STABLE, but 60FPS and STABLE never
        // meet.
        val camera = ForwardingAdapter(0, CameraDetails(listOf(setOf("HDR", "60FPS"), setOf("HDR", "STABLE"))))
        fun resolve(features: Set<Any?>, vararg candidates: Any?) =
            camera.resolveByPriority(FeatureRequest(features, listOf("preview")), arrayListOf(*candidates), 0, emptyList())

        // With HDR required, the first candidate 60FPS fits and is kept, since no group holds HDR,
        // 60FPS and STABLE together. When the first candidate is unknown, STABLE is taken instead.
        assertEquals(SupportedResolution(FeatureSelection(setOf("HDR", "60FPS"))), resolve(setOf("HDR"), "60FPS", "STABLE"))
        assertEquals(SupportedResolution(FeatureSelection(setOf("HDR", "STABLE"))), resolve(setOf("HDR"), "UNKNOWN", "STABLE"))
        // An unknown required feature, or required features that no single group holds, give the
        // shared unsupported instance.
        assertSame(UnsupportedResolution.INSTANCE, resolve(setOf("UNKNOWN")))
        assertSame(UnsupportedResolution.INSTANCE, resolve(setOf("60FPS", "STABLE")))
    }

    @Test
    fun permissionResultReachesTheChannel() {
        val result = RecordingResult()
        val permission = ForwardingAdapter(0, result)

        // The expected answers show that null means granted (true) and the denied code gives
        // false. The pending code is passed on as it is, and any other code becomes the generic
        // error code.
        permission.onPermissionResult(null)
        permission.onPermissionResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED")
        permission.onPermissionResult("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING")
        permission.onPermissionResult("OTHER")

        assertEquals(
            listOf(true, false, "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "MOBILE_SCANNER_GENERIC_ERROR"),
            result.answers
        )
    }

    @Test
    fun imageReaderHandsOutFramesOfItsImages() {
        val reader = ImageReader.newInstance(4, 3, ImageFormat.YUV_420_888, 2)
        val adapter = ForwardingAdapter(0, DelegateHolder(reader))
        val heard = ArrayList<ImageReaderSource>()
        // Runnable::run runs the listener inline, so the list is filled before drawInto returns.
        adapter.setImageListener({ heard.add(it) }, Runnable::run)

        drawInto(adapter)
        // The listener hears the adapter itself, not the DelegateHolder it wraps.
        assertEquals(listOf<ImageReaderSource>(adapter), heard)
        val frame = adapter.acquireLatestImage()!!
        assertTrue(frame is SettableImageFrame)
        assertEquals(4, frame.getWidth())
        assertEquals(3, frame.getHeight())
        assertEquals(CaptureTags.DEFAULT, frame.getImageInfo().data.tags)
        assertEquals(ImageFormat.YUV_420_888, adapter.getImageFormat())
        assertEquals(2, adapter.getMaxImages())
        assertSame(reader.surface, adapter.getSurface())
        frame.close()

        adapter.clearImageListener()
        drawInto(adapter)
        // After clearing, a second drawn frame reaches no listener, so the count stays 1.
        assertEquals(1, heard.size)
        assertNull(ForwardingAdapter.wrapImage(null))
        adapter.close()
    }

    private fun drawInto(adapter: ForwardingAdapter) {
        val surface = adapter.getSurface()!!
        val canvas = surface.lockCanvas(null)
        canvas.drawColor(Color.RED)
        surface.unlockCanvasAndPost(canvas)
        // Posting a frame only queues the callback on the main looper; idling the looper runs it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun planeForwardsItsLayout() {
        val buffer = ByteBuffer.allocate(12)
        val plane = object : Image.Plane() {
            override fun getRowStride() = 4
            override fun getPixelStride() = 1
            override fun getBuffer() = buffer
        }
        val adapter = ForwardingAdapter(0, plane)

        assertEquals(4, adapter.getRowStride())
        assertEquals(1, adapter.getPixelStride())
        assertSame(buffer, adapter.getBuffer())
    }
}
