// Stand-in for Flutter's accessibility message handler and accessibility bridge.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility message handler of [bridge].
 */
class AccessibilityMessageHandler(@JvmField val bridge: Any?)

/**
 * The accessibility bridge of [rootAccessibilityView]: builds events for its virtual views and sends them.
 */
class AccessibilityBridge(@JvmField val rootAccessibilityView: View) {
    fun obtainAccessibilityEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.setSource(rootAccessibilityView, virtualViewId)
        return event
    }

    /**
     * Sends even when accessibility is off. Flutter's bridge checks that it is enabled first.
     */
    fun sendAccessibilityEvent(event: AccessibilityEvent) {
        rootAccessibilityView.parent?.requestSendAccessibilityEvent(rootAccessibilityView, event)
    }

    fun sendAccessibilityEvent(virtualViewId: Int, eventType: Int) {
        sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType))
    }
}
