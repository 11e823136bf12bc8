/*
 * Checks the adapters around channel pieces. These cover message routing by channel, child bounds
 * in a list, and renderer attach and detach. They also cover accessibility messages turned into
 * view events and the connectivity method call that names transports.
 */
package app.bridge

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import calls.ChannelCall
import channel.QueueOptions
import engine.DartMessageDispatcher
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.view.AccessibilityBridge
import io.flutter.view.AccessibilityMessageHandler
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import layout.ListLayoutManager
import layout.ListLayoutParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import rendering.RenderSurfaceHost
import support.ValueHolder

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun messengerRoutesMessagesToChannelHandlers() {
        val messenger = ForwardingAdapter(0, DartMessageDispatcher())
        val message = ByteBuffer.wrap(byteArrayOf(7))
        val received = ArrayList<ByteBuffer?>()
        // A handler set without a queue runs on the sender's thread, so received fills before each
        // send returns.
        messenger.setHandler("echo") { m, reply -> received.add(m); reply.reply(m) }

        val answers = ArrayList<ByteBuffer?>()
        messenger.sendWithReply("echo", message) { answers.add(it) }
        // send carries no reply, so the handler's answer goes to a no-op and answers gains
        // nothing.
        messenger.send("echo", message)
        assertEquals(listOf(message, message), received)
        assertEquals(listOf(message), answers)

        val thread = CompletableFuture<Thread>()
        messenger.setHandlerOnQueue("queued", { _, _ -> thread.complete(Thread.currentThread()) },
            messenger.makeTaskQueue(QueueOptions()))
        messenger.send("queued", message)
        // The queued handler runs on the queue's own thread. The wait is capped at five seconds,
        // so a lost message fails the test instead of hanging it.
        assertNotSame(Thread.currentThread(), thread.get(5, TimeUnit.SECONDS))

        messenger.setHandler("echo", null)
        messenger.sendWithReply("echo", message) { answers.add(it) }
        messenger.sendWithReply("none", message) { answers.add(it) }
        // Both the removed channel and a channel never registered answer null.
        assertEquals(listOf(message, null, null), answers)
    }

    @Test
    fun childBoundsIncludeInsetsAndMargins() {
        val list = object : ViewGroup(context) {
            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
        }
        // Top padding 10 and bottom padding 20 leave the children the span from 10 to 180 of the
        // 200-high list.
        list.setPadding(0, 10, 0, 20)
        val child = View(context)
        list.addView(child, ListLayoutParams(100, 30).apply {
            topMargin = 3
            bottomMargin = 4
            decorInsets.set(0, 1, 0, 2)
        })
        list.layout(0, 0, 100, 200)
        child.layout(0, 30, 100, 60)
        val bounds = ForwardingAdapter(0, ListLayoutManager(list))

        assertSame(child, bounds.getChildAt(0))
        assertEquals(10, bounds.getParentStart())
        assertEquals(180, bounds.getParentEnd())
        // Child top 30 minus inset 1 and margin 3 gives 26; child bottom 60 plus inset 2 and
        // margin 4 gives 66.
        assertEquals(26, bounds.getChildStart(child))
        assertEquals(66, bounds.getChildEnd(child))
    }

    @Test
    fun rendererAttachesAndDetaches() {
        val host = RenderSurfaceHost()
        val adapter = ForwardingAdapter(0, host)
        val renderer = FlutterRenderer()

        // Attaching stores the renderer in the host, and detaching clears it back to null.
        adapter.attach(renderer)
        assertSame(renderer, host.renderer)
        adapter.detach()
        assertNull(host.renderer)
    }

    @Test
    fun accessibilityMessagesSendEvents() {
        // Views send accessibility events only while the manager is enabled, so the shadow
        // switches it on.
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val events = ArrayList<AccessibilityEvent>()
        val parent = object : FrameLayout(context) {
            // Records each event that a child asks its parent to send, instead of passing it on.
            override fun requestSendAccessibilityEvent(child: View, event: AccessibilityEvent): Boolean {
                events.add(event)
                return true
            }
        }
        val root = View(context)
        parent.addView(root)
        val channel = AccessibilityMessageChannel()
        val adapter = ForwardingAdapter(0, channel)
        val replies = ArrayList<Any?>()
        val reply = ChannelCall(null) { replies.add(it) }
        fun send(type: String, data: HashMap<String, Any?>? = null) =
            adapter.onMessage(hashMapOf("type" to type, "nodeId" to 5, "data" to data), reply)

        // With no handler on the channel, the message still gets a reply but sends no event.
        send("tap")
        assertEquals(0, events.size)
        // Once a handler is set, the same kind of message reaches the root view as an event.
        channel.handler = AccessibilityMessageHandler(AccessibilityBridge(root))
        send("tap")
        send("longPress")
        send("focus")
        send("announce", hashMapOf("message" to "hello"))

        // Tap, long press, focus and announce give the event types listed, in send order; the
        // announcement carries the message text.
        assertEquals(listOf(1, 2, 8, AccessibilityEvent.TYPE_ANNOUNCEMENT), events.map { it.eventType })
        assertEquals("hello", events[3].text.single().toString())
        // Each of the five messages, the first one included, is answered with null.
        assertEquals(listOf<Any?>(null, null, null, null, null), replies)
    }

    @Test
    fun connectivityCheckNamesTransports() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // A fresh capabilities object has no transports, so the first check answers none.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val adapter = ForwardingAdapter(0, ValueHolder(manager))
        val result = RecordingResult()

        adapter.onMethodCall(ChannelCall("check") {}, result)
        // The transports are added VPN first, yet the answer lists wifi before vpn, following the
        // fixed order in ValueHolder.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        adapter.onMethodCall(ChannelCall("check") {}, result)
        // An unknown method name is answered as not implemented.
        adapter.onMethodCall(ChannelCall("other") {}, result)

        assertEquals(listOf(listOf("none"), listOf("wifi", "vpn"), "notImplemented"), result.answers)
    }
}
