// Stand-in for the Flutter engine's renderer, which is not rebuilt here.
package io.flutter.embedding.engine.renderer

class FlutterRenderer
