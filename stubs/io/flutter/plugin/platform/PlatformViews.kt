/*
 * Stand-in for the Flutter embedding's platform view API. The registry only keeps the factories,
 * so that a host can create views by their type id.
 */
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

class PlatformViewRegistry {
    val factories = HashMap<String, PlatformViewFactory>()

    /** The first factory registered for a view type stays; later ones are refused (false). */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null
}

abstract class PlatformViewFactory {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

interface PlatformView {
    fun getView(): View
    fun dispose()
}
