package com.zero.flutter_gromore_ads.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import io.flutter.plugin.platform.PlatformView

/**
 * A Flutter view that hosts the fragment of the content SDK widget that createWidget makes, in its
 * container once the container is attached, and removes it on dispose. Without an initialised
 * DPSdk it stays empty.
 */
class WidgetView(
    private val activity: FragmentActivity,
    createWidget: (IDPWidgetFactory) -> Fragment
) : PlatformView {
    private val container = FrameLayout(activity).apply { id = View.generateViewId() }
    private val widget = if (DPSdk.isInitSuccess()) createWidget(DPSdk.factory()) else null

    init {
        if (widget != null) {
            container.post {
                activity.supportFragmentManager.beginTransaction().replace(container.id, widget)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    override fun getView(): View = container

    override fun dispose() {
        if (widget != null && widget.isAdded) {
            activity.supportFragmentManager.beginTransaction().remove(widget).commitNowAllowingStateLoss()
        }
    }
}
