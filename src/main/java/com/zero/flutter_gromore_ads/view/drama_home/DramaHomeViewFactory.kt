/*
 * Each create builds a new WidgetView on the stored activity for the drama home. The viewId and
 * the creation arguments are not read.
 */
package com.zero.flutter_gromore_ads.view.drama_home

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zero.flutter_gromore_ads.view.WidgetView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/** Makes views of the content SDK's drama home, its catalogue. */
class DramaHomeViewFactory(
    private val messenger: BinaryMessenger,
    private val activity: FragmentActivity
) : PlatformViewFactory() {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        WidgetView(activity) { it.createDramaHome() }
}
