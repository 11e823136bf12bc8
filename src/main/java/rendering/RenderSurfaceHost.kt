package rendering

import io.flutter.embedding.engine.renderer.l_2

class RenderSurfaceHost {
    @JvmField
    var renderer: l_2? = null
}

interface RendererListener {
    fun attach(renderer: l_2)
    fun detach()
}
