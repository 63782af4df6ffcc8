package com.zero.flutter_gromore_ads.view.drama_play

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zero.flutter_gromore_ads.view.WidgetView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes views of the content SDK's player for the drama that the creation arguments name
 * ("dramaId", and "index", the episode, from 1).
 */
class DramaPlayViewFactory(
    private val messenger: BinaryMessenger,
    private val activity: FragmentActivity
) : PlatformViewFactory() {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as? Map<*, *>
        val dramaId = params?.get("dramaId")?.toString()?.toLongOrNull() ?: 0L
        val index = params?.get("index")?.toString()?.toIntOrNull() ?: 1
        return WidgetView(activity) { it.createDramaDetail(dramaId, index) }
    }
}
