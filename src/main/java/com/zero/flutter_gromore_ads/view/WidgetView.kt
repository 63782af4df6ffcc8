package com.zero.flutter_gromore_ads.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.flutter.plugin.platform.PlatformView

/**
 * A Flutter view that hosts a content SDK widget's fragment in its container once the container is
 * attached, and removes it on dispose. Without a widget it stays empty.
 */
class WidgetView(private val activity: FragmentActivity, private val widget: Fragment?) : PlatformView {
    private val container = FrameLayout(activity).apply { id = View.generateViewId() }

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
