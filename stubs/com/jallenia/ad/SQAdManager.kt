/*
 * Stand-in for the ad library's manager. No ad network is reached: it keeps the config, the
 * member flag, and whether the app has come back from the background.
 */
package com.jallenia.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jallenia.ad.config.AdConfig

object SQAdManager {
    var config: AdConfig? = null
        private set
    private var isMember = false
    private var fromBack = false

    fun init(app: Application, config: AdConfig) {
        this.config = config
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private val started = HashSet<Activity>()
            private var inBackground = false

            override fun onActivityStarted(activity: Activity) {
                started.add(activity)
                if (inBackground) fromBack = true
                inBackground = false
            }

            override fun onActivityStopped(activity: Activity) {
                started.remove(activity)
                if (started.isEmpty()) inBackground = true
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun setMember(isMember: Boolean) {
        this.isMember = isMember
    }

    /** A member sees only splash ads. */
    fun isOnlySplashAd(): Boolean = isMember

    /** True once the app has come back to the foreground after all its activities had stopped. */
    fun isFromBack(): Boolean = fromBack
}
