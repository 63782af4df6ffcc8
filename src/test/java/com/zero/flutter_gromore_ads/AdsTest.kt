/*
 * Drives the ad methods through the host's method channel and checks the replies and the events
 * that reach Dart, in order. Tests that need the user's flags call startUp first, which stores an
 * OAID so getOaid skips the SDK and sends that OAID in the config request. The other tests call ad
 * methods on a freshly attached host.
 */
package com.zero.flutter_gromore_ads

import android.app.Activity
import com.jallenia.ad.util.AdReportUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AdsTest : HostTest() {
    /**
     * Each !! fails the test with a NullPointerException when no delegate or bridge exists.
     */
    private val bridge get() = PluginDelegate.instance!!.get()!!.getSQAdBridge()!!

    @Test
    fun rewardVideoSendsItsEventsInOrder() {
        startUp("oaid-white")
        assertEquals(true, host.call("showRewardVideoAd", mapOf("adUUID" to "r1")))
        assertEquals(listOf("rewardType onShow r1", "rewardType onReward r1", "rewardType onClose r1"), events())
    }

    @Test
    fun blacklistedUserGetsNoRewardVideoUnlessForced() {
        startUp("oaid-black")
        host.call("showRewardVideoAd", mapOf("adUUID" to "r1"))
        // The first call gets onInValid then onClose, with no show. forceShowBlackAd lets the
        // second call run the full show, reward and close sequence.
        host.call("showRewardVideoAd", mapOf("adUUID" to "r2", "forceShowBlackAd" to true))
        assertEquals(listOf("rewardType onInValid r1", "rewardType onClose r1", "rewardType onShow r2",
            "rewardType onReward r2", "rewardType onClose r2"), events())
    }

    /**
     * This test has no startUp, so interstitials show without the start-up flow.
     */
    @Test
    fun interstitialSendsItsEventsInOrder() {
        assertEquals(true, host.call("showInterstitialAd", mapOf("adUUID" to "i1")))
        assertEquals(listOf("interstitialType onLoaded i1", "interstitialType onShow i1", "interstitialType onClose i1"), events())
    }

    @Test
    fun interstitialFullSendsItsEventsInOrder() {
        assertEquals(true, host.call("showInterstitialFullAd", mapOf("adUUID" to "f1")))
        assertEquals(listOf("fullType onLoaded f1", "fullType onShow f1", "fullType onClose f1"), events())
    }

    @Test
    fun prepareLoadsAds() {
        assertEquals(true, host.call("prepareVideo"))
        assertEquals(true, host.call("prepareInterstitial"))
        assertTrue(bridge.videoLoaded && bridge.insertLoaded)
    }

    @Test
    fun onlyMemberOneSeesOnlySplashAds() {
        // Only the string "1" makes isOnlySplashAd true; "0", a non-number and null give false.
        // value serves as the assertion message, naming the failing case.
        for ((value, only) in listOf("1" to true, "0" to false, "abc" to false, null to false)) {
            assertEquals(true, host.call("setIsMember", mapOf("isMember" to value)))
            assertEquals(value, only, host.call("isOnlySplashAd"))
        }
    }

    @Test
    fun backgroundOnceTheAppCameBack() {
        startUp("oaid-white")
        assertEquals(false, host.call("isBackground"))
        // Pausing and stopping, then starting and resuming, sends the activity to the background
        // and brings it back.
        host.controller.pause().stop()
        host.controller.start().resume()
        assertEquals(true, host.call("isBackground"))
    }

    @Test
    fun todaysCpmAddsUpTheAdsShown() {
        startUp("oaid-white")
        val before = host.call("getTodayCpm") as Double
        // Each ad shown counts 3.0, so the two ads add 6.0 and the last reward video's value is
        // 3.0. The finally block resets the value even when a call throws.
        AdReportUtil.standInEcpm = 3.0
        try {
            host.call("showRewardVideoAd", mapOf("adUUID" to "r1"))
            host.call("showInterstitialAd", mapOf("adUUID" to "i1"))
        } finally {
            AdReportUtil.standInEcpm = 0.0
        }
        assertEquals(before + 6.0, host.call("getTodayCpm") as Double, 1e-9)
        assertEquals(3.0, host.call("getTodayLastRewardVideoCpm"))
    }

    @Test
    fun showAdAndPermissionAnswerTrue() {
        assertEquals(true, host.call("isShowAd"))
        assertEquals(true, host.call("requestPermissionIfNecessary"))
    }

    @Test
    fun noEventsWithoutAListener() {
        // Cancelling the stream removes the event sink, so the ad's events are dropped.
        PluginDelegate.instance!!.get()!!.onCancel(null)
        host.call("showInterstitialAd", mapOf("adUUID" to "i1"))
        assertTrue(host.events.isEmpty())
    }

    @Test
    fun otherHostActivityAnswersTrueAndShowsNothing() {
        // A plain Activity rather than a FragmentActivity: the calls still answer true, but
        // nothing is shown or launched, and only the feed view type is registered.
        host = Host(Activity::class.java)
        assertEquals(true, host.call("showRewardVideoAd", mapOf("adUUID" to "r1")))
        assertEquals(true, host.call("showSplashAd", mapOf("adUUID" to "s1")))
        assertTrue(host.events.isEmpty())
        assertFalse(host.launchStarted().any())
        assertEquals(setOf(PluginDelegate.feedViewTypeId), host.registry.factories.keys)
    }
}
