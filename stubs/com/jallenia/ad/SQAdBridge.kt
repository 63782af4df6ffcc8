/*
 * Stand-in for the ad library's bridge to the ad networks. No network is reached: each ad is shown
 * at once as a plain stand-in and its callbacks are called in the order a real ad calls them.
 */
package com.jallenia.ad

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.util.AdReportUtil

class SQAdBridge(activity: FragmentActivity) {
    var videoLoaded = false
        private set
    var insertLoaded = false
        private set

    fun prepareVideo(activity: Activity) {
        videoLoaded = true
    }

    fun prepareInsert(activity: Activity) {
        insertLoaded = true
    }

    fun startInterstitial(activity: Activity, onLoaded: () -> Unit, onShow: () -> Unit, onClose: () -> Unit) {
        onLoaded()
        AdReportUtil.onShow(false)
        onShow()
        onClose()
    }

    fun startFull(activity: Activity, onLoaded: () -> Unit, onShow: () -> Unit, onClose: () -> Unit) =
        startInterstitial(activity, onLoaded, onShow, onClose)

    /** A blacklisted user gets no reward video unless it is forced. */
    fun startRewardVideo(
        activity: Activity, onShow: () -> Unit, onInValid: () -> Unit, onReward: () -> Unit,
        onClose: () -> Unit, forceShowBlackAd: Boolean
    ) {
        if (SQAdManager.config?.blackAd == true && !forceShowBlackAd) {
            onInValid()
        } else {
            AdReportUtil.onShow(true)
            onShow()
            onReward()
        }
        onClose()
    }

    /** Shows a stand-in splash ad in container and closes it after a countdown of SPLASH_SECONDS. */
    fun startSplash(activity: Activity, container: ViewGroup, onShow: () -> Unit, onClose: () -> Unit) {
        val ad = standInAd(container, Color.rgb(0xFF, 0x8F, 0x00))
        val handler = Handler(Looper.getMainLooper())
        var left = SPLASH_SECONDS
        val tick = object : Runnable {
            override fun run() {
                if (left == 0) {
                    container.removeView(ad)
                    onClose()
                    return
                }
                ad.text = "AD $left"
                left--
                handler.postDelayed(this, 1000)
            }
        }
        AdReportUtil.onShow(false)
        onShow()
        tick.run()
    }

    /** Shows a stand-in feed ad in container; tapping it closes it. */
    fun startFeed(activity: Activity, container: ViewGroup, onShow: () -> Unit, onClose: () -> Unit) {
        val ad = standInAd(container, Color.rgb(0x2E, 0x7D, 0x32))
        ad.text = "AD ×"
        ad.setOnClickListener {
            container.removeView(ad)
            onClose()
        }
        AdReportUtil.onShow(false)
        onShow()
    }

    private fun standInAd(container: ViewGroup, color: Int): TextView {
        val ad = TextView(container.context)
        ad.setBackgroundColor(color)
        ad.setTextColor(Color.WHITE)
        ad.textSize = 24f
        ad.gravity = Gravity.CENTER
        container.addView(ad, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        return ad
    }

    companion object {
        const val SPLASH_SECONDS = 3
    }
}
