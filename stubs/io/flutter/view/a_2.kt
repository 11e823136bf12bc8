// Stand-in for Flutter's accessibility message handler and accessibility bridge.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility message handler; [a] is its bridge.
 */
class a_2(@JvmField val a: Any?)

/**
 * The accessibility bridge of root view [a]: builds events for its virtual views and sends them.
 */
class k_2(@JvmField val a: View) {
    fun d(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.setSource(a, virtualViewId)
        return event
    }

    fun h(event: AccessibilityEvent) {
        a.parent?.requestSendAccessibilityEvent(a, event)
    }

    fun g(virtualViewId: Int, eventType: Int) {
        h(d(virtualViewId, eventType))
    }
}
