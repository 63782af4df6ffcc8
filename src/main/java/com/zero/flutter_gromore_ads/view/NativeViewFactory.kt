/*
 * For each feed view, reads the adUUID from the creation arguments and asks the delegate's
 * SQAdBridge to load a feed ad into a new FrameLayout. When the ad shows, onShow goes to Dart with
 * that adUUID. When it closes, the container is emptied before onClose is sent. Without an
 * activity or a bridge, the view stays empty.
 */
package com.zero.flutter_gromore_ads.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.zero.flutter_gromore_ads.PluginDelegate
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes feed ad views: each shows a feed ad and tells Dart of its onShow and onClose on channel,
 * with the adUUID of its creation arguments.
 */
class NativeViewFactory(
    private val messenger: BinaryMessenger,
    private val pluginDelegate: PluginDelegate,
    private val channel: MethodChannel
) : PlatformViewFactory() {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Arguments that are not a map, or lack a string adUUID, give "".
        val adUUID = (args as? Map<*, *>)?.get("adUUID") as? String ?: ""
        val container = FrameLayout(context)
        val activity = pluginDelegate.getActivity()
        if (activity != null) {
            pluginDelegate.getSQAdBridge()?.startFeed(activity, container, {
                channel.invokeMethod("onShow", mapOf("adUUID" to adUUID))
            }, {
                container.removeAllViews()
                channel.invokeMethod("onClose", mapOf("adUUID" to adUUID))
            })
        }
        return object : PlatformView {
            override fun getView(): View = container
            /**
             * Disposing only empties the container.
             */
            override fun dispose() = container.removeAllViews()
        }
    }
}
