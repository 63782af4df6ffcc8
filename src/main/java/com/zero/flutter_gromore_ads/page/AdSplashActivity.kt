/*
 * Styles the splash from optional intent extras: a drawable name for the root background, the
 * progress text, its colours and a bottom margin in dp. It then passes the container to
 * SQAdBridge. The show callback hides the progress and sends onShow, and the close callback sends
 * onClose and finishes the page. Events go through PluginDelegate.instance and are dropped when no
 * delegate is set.
 */
package com.zero.flutter_gromore_ads.page

import android.graphics.Color
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdBridge
import com.zero.flutter_gromore_ads.PluginDelegate
import com.zero.flutter_gromore_ads.R
import com.zero.flutter_gromore_ads.event.AdEvent

/**
 * The splash page that showSplashAd opens: the app's background with a progress bar while the ad
 * loads, then the splash ad; it tells Dart of the ad's onShow and onClose and finishes on close.
 */
class AdSplashActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_splash)
        // Without the extra, the events carry "" as the adUUID.
        val adUUID = intent.getStringExtra("adUUID") ?: ""
        // getIdentifier returns 0 for an unknown or empty name, and then the layout's own
        // background stays.
        val background = resources.getIdentifier(intent.getStringExtra("backgroundResource") ?: "", "drawable", packageName)
        if (background != 0) findViewById<View>(R.id.splash_root).setBackgroundResource(background)

        val progress = findViewById<View>(R.id.splash_progress)
        val bar = findViewById<ProgressBar>(R.id.splash_progress_bar)
        val text = findViewById<TextView>(R.id.splash_progress_text)
        text.text = intent.getStringExtra("progressText")
        // A missing or empty extra leaves the default. A non-empty value that Color.parseColor
        // can't read throws IllegalArgumentException.
        color("progressTextColor")?.let { text.setTextColor(it) }
        color("progressColor")?.let { bar.indeterminateTintList = ColorStateList.valueOf(it) }
        color("progressBackgroundColor")?.let { bar.setBackgroundColor(it) }
        // The value is in dp: "24" at density 2.0 gives a 48 px margin. A value that isn't a
        // number is ignored.
        intent.getStringExtra("progressMarginBottom")?.toFloatOrNull()?.let {
            (progress.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                (it * resources.displayMetrics.density).toInt()
        }

        // The first lambda runs when the ad shows and the second when it closes.
        SQAdBridge(this).startSplash(this, findViewById(R.id.splash_container), {
            progress.visibility = View.GONE
            PluginDelegate.instance?.get()?.addEvent(AdEvent("splashType", "onShow", adUUID))
        }, {
            PluginDelegate.instance?.get()?.addEvent(AdEvent("splashType", "onClose", adUUID))
            finish()
        })
    }

    /** The extra's "#RRGGBB" colour, or null when it is empty. */
    private fun color(name: String): Int? =
        intent.getStringExtra(name)?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
}
