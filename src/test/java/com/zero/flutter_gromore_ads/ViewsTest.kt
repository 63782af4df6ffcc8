package com.zero.flutter_gromore_ads

import android.view.ViewGroup
import com.zero.flutter_gromore_ads.page.DrawVideoFullScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ViewsTest : HostTest() {
    private fun shows(viewType: String, arguments: Any? = null): String {
        val view = host.createView(viewType, arguments)
        val text = Host.texts(view.getView()).joinToString()
        view.dispose()
        // getView() is called again after dispose, so the view must still be returned, now with no
        // children.
        assertEquals(0, (view.getView() as ViewGroup).childCount)
        return text
    }

    /**
     * jsonName is the asset DPSdk.init reads; a file that is unreadable or not a JSON object
     * leaves the SDK uninitialised.
     */
    private fun initVideo(jsonName: String) = host.call("initVideo", mapOf("jsonName" to jsonName))

    @Test
    fun feedViewShowsAnAdAndTellsDart() {
        assertEquals("AD ×", shows(PluginDelegate.feedViewTypeId, mapOf("adUUID" to "f1")))
        assertEquals(listOf("${Host.METHOD_CHANNEL} onShow {adUUID=f1}"), host.toDart)
    }

    @Test
    fun dramaViewsShowTheirWidgets() {
        initVideo("dp_settings.json")
        // Only prefixes are checked for the draw feed and the home view, because their text lists
        // the whole catalogue.
        assertTrue(shows(PluginDelegate.drawFullViewTypeId).startsWith("Draw feed: Love in the Rain episode 1"))
        assertTrue(shows(PluginDelegate.dramaHomeViewTypeId).startsWith("Romance: Love in the Rain"))
        assertEquals("Playing The Heir Returns, episode 3 of 60",
            shows(PluginDelegate.dramaPlayViewTypeId, mapOf("dramaId" to 2001, "index" to 3)))
    }

    @Test
    fun dramaViewsStayEmptyWithoutTheSdk() {
        initVideo("missing.json")
        // With the SDK failed, the home view adds no widget, so its text is empty.
        assertEquals("", shows(PluginDelegate.dramaHomeViewTypeId))
    }

    @Test
    fun dynamicChannelFeedViewTalksOnItsChannel() {
        // After this call the name feed_2 is both a view type and the channel its events go out
        // on.
        assertEquals(true, host.call("createChannelAndRegisterPlatformView", mapOf("channelName" to "feed_2")))
        val view = host.createView("feed_2", mapOf("adUUID" to "f2"))
        (view.getView() as ViewGroup).getChildAt(0).performClick()
        assertEquals(listOf("feed_2 onShow {adUUID=f2}", "feed_2 onClose {adUUID=f2}"), host.toDart)
        assertEquals(0, (view.getView() as ViewGroup).childCount)
    }

    @Test
    fun startNativeVideoOpensTheDrawFeedFullScreen() {
        initVideo("dp_settings.json")
        assertEquals(true, host.call("startNativeVideo"))
        // Exactly one activity must have been started, and it must be the draw page.
        val page = host.launchStarted().single()
        assertTrue(page is DrawVideoFullScreenActivity)
        assertTrue(Host.texts(page.window.decorView).single().startsWith("Draw feed:"))
    }

    @Test
    fun fullScreenPageClosesWithoutTheSdk() {
        initVideo("missing.json")
        host.call("startNativeVideo")
        // Without an initialised SDK the page is expected to finish instead of showing the feed.
        assertTrue(host.launchStarted().single().isFinishing)
    }
}
