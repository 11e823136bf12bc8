/*
 * Holds the current renderer, which a RendererListener attaches and detaches; null means no
 * renderer is attached.
 */
package rendering

import io.flutter.embedding.engine.renderer.FlutterRenderer

class RenderSurfaceHost {
    @JvmField
    var renderer: FlutterRenderer? = null
}

interface RendererListener {
    fun attach(renderer: FlutterRenderer)
    fun detach()
}
