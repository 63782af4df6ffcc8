package com.zero.flutter_gromore_ads

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.zero.flutter_gromore_ads.page.AdSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : HostTest() {
    /**
     * Every value is a string because the extras are read back with getStringExtra; the colours
     * are #RRGGBB and the margin is in dp.
     */
    private val look = mapOf(
        "adUUID" to "s1", "backgroundResource" to "splash_background", "progressMarginBottom" to "60",
        "progressText" to "Loading", "progressTextColor" to "#FF0000", "progressBackgroundColor" to "#00FF00",
        "progressColor" to "#0000FF"
    )

    /**
     * setup() takes the activity through create, start and resume, so the splash ad has already
     * started when the page is returned.
     */
    private fun open(extras: Map<String, String>) = Robolectric.buildActivity(AdSplashActivity::class.java,
        Intent(host.activity, AdSplashActivity::class.java).apply { extras.forEach { (k, v) -> putExtra(k, v) } }
    ).setup().get()

    @Test
    fun showSplashAdStartsTheSplashPageWithTheLook() {
        assertEquals(true, host.call("showSplashAd", look))
        // nextStartedActivity takes the next intent started from the host activity; if none was
        // started it is null and intent.component fails.
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(AdSplashActivity::class.java.name, intent.component!!.className)
        look.forEach { (key, value) -> assertEquals(value, intent.getStringExtra(key)) }
    }

    @Test
    fun splashPageShowsTheLookThenTheAdAndFinishesOnClose() {
        val page = open(look)
        // createdFromResId shows the background was loaded from the drawable whose name is
        // splash_background.
        assertEquals(R.drawable.splash_background, shadowOf(page.findViewById<View>(R.id.splash_root).background).createdFromResId)
        val text = page.findViewById<TextView>(R.id.splash_progress_text)
        // "#FF0000" must become opaque red, 0xFFFF0000, so the text colour carries full alpha.
        assertEquals("Loading" to 0xFFFF0000.toInt(), text.text.toString() to text.currentTextColor)
        val bar = page.findViewById<ProgressBar>(R.id.splash_progress_bar)
        // progressColor tints the indeterminate bar, while progressBackgroundColor becomes the
        // bar's ColorDrawable background.
        assertEquals(0xFF0000FF.toInt(), bar.indeterminateTintList!!.defaultColor)
        assertEquals(0xFF00FF00.toInt(), (bar.background as ColorDrawable).color)
        val progress = page.findViewById<View>(R.id.splash_progress)
        // The margin "60" is in dp: at density 1.5 it would be (60 * 1.5).toInt() = 90 px.
        assertEquals((60 * page.resources.displayMetrics.density).toInt(), (progress.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        // The progress block is already GONE when setup() returns, with the ad on screen.
        assertEquals(View.GONE, progress.visibility)
        // onShow is reported at once, tagged with the splash type and the adUUID s1.
        assertEquals(listOf("splashType onShow s1"), events())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("splashType onShow s1", "splashType onClose s1"), events())
        assertTrue(page.isFinishing)
    }

    @Test
    fun unknownBackgroundAndEmptyColoursKeepTheDefaults() {
        val page = open(mapOf("backgroundResource" to "no_such_drawable", "progressTextColor" to "", "progressColor" to ""))
        assertEquals(0xFFFFFFFF.toInt(), (page.findViewById<View>(R.id.splash_root).background as ColorDrawable).color)
        assertEquals(0xFF212121.toInt(), page.findViewById<TextView>(R.id.splash_progress_text).currentTextColor)
        assertNull(page.findViewById<ProgressBar>(R.id.splash_progress_bar).indeterminateTintList)
    }
}
