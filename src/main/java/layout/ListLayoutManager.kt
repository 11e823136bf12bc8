/*
 * Reads list sizes and children straight from the parent view. Also declares the bounds callback
 * that measures a child along the list's axis, counting its margins and decoration insets.
 */
package layout

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Lays out the children of a list view; sizes are read from that view.
 */
class ListLayoutManager(private val parent: ViewGroup) {
    val layoutHeight: Int
        get() = parent.height

    fun getChildAt(index: Int): View = parent.getChildAt(index)

    fun getPaddingTop(): Int = parent.paddingTop

    fun getPaddingBottom(): Int = parent.paddingBottom
}

class ListLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    /**
     * Space added around the child beyond its margins when its bounds are measured.
     */
    @JvmField
    val decorInsets = Rect()
}

interface ChildBoundsCallback {
    fun getChildAt(index: Int): View
    fun getParentStart(): Int
    fun getParentEnd(): Int
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
}
