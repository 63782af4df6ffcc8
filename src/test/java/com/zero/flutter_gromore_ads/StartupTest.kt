/*
 * Tests start-up through the channel: initAd storing its settings in StartoverConfig, the
 * agreement gate, the OAID lookup against the local ConfigServer, and the flags AdInit keeps in
 * MMKV. Each flow runs through startUp with a stored OAID or null. Its result string ("showYinSi"
 * or "startover") shows whether the terms must be shown, and UMeng events are checked through the
 * stub's log lines under the "UMeng" tag. The later tests change AdInit's MMKV-backed values
 * directly; MMKVUtil.save writes Long values as longs and everything else as strings.
 */
package com.zero.flutter_gromore_ads

import android.net.Uri
import com.jallenia.ad.SQAdManager
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.startover_lib.AdInit
import com.jallenia.startover_lib.StartoverConfig
import configserver.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

class StartupTest : HostTest() {
    /**
     * True if MobclickAgent logged "onEvent <event>" under the UMeng tag; ShadowLog collects the
     * Log.i calls.
     */
    private fun reported(event: String) = ShadowLog.getLogsForTag("UMeng").any { it.msg == "onEvent $event" }

    @Test
    fun initAdKeepsTheSettings() {
        // The settings carry the project id p1, which StartoverConfig.config must return
        // unchanged.
        assertEquals(true, host.call("initAd", settings(agreed = false)))
        assertEquals("p1", StartoverConfig.config.getProjectId())
        assertFalse(StartoverConfig.config.isAgree())
    }

    @Test
    fun initAdForApplicationCachesTheBootTime() {
        host.call("initAd", settings())
        assertEquals(true, host.call("initAdForApplication"))
        // The boot time AdInit computes must match what initAdForApplication saved; -1L is only
        // the fallback for when nothing was saved.
        assertEquals(AdInit.deviceStartTime, MMKVUtil.get("deviceStartTime", -1L))
    }

    @Test
    fun notAgreedAsksForTheTermsThenTheAgreementStartsOver() {
        // Without agreement the flow stops at the terms, reports IS_AGREE_FALSE and leaves the ads
        // uninitialised. Accepting the agreement then sets it and starts the flow over, which
        // initialises the ads.
        assertEquals("showYinSi", startUp("oaid-black", agreed = false))
        assertTrue(reported("IS_AGREE_FALSE"))
        assertFalse(AdInit.adIsInitialized())
        assertEquals("startover", host.call("acceptedAgreementForSplash"))
        assertTrue(StartoverConfig.config.isAgree())
        assertTrue(AdInit.adIsInitialized())
    }

    @Test
    fun agreedFlowStoresWhatTheServerGivesForTheStoredOaid() {
        // For oaid-black the server's entry is expected to mark the user black and ascribed with
        // business id b-200, and the black flag must also reach SQAdManager's config.
        assertEquals("startover", startUp("oaid-black"))
        assertTrue(reported("EXIST_OAID"))
        assertEquals("oaid-black", host.call("getOAID"))
        assertEquals(true, host.call("isOAIDReady"))
        assertEquals(true, host.call("isBlack"))
        assertEquals("b-200", host.call("getBusinessId"))
        assertEquals(true, host.call("isAscribeUser"))
        assertTrue(SQAdManager.config!!.blackAd)
    }

    @Test
    fun refusedOaidGoesOnWithTheDefaultUser() {
        // A null OAID reports OAID_ERROR. b-100 is then what the config server gives, since its
        // lookup falls back to the default entry when the OAID has no entry of its own.
        assertEquals("startover", startUp(null))
        assertTrue(reported("OAID_ERROR"))
        assertEquals(false, host.call("isOAIDReady"))
        assertEquals("b-100", host.call("getBusinessId"))
    }

    @Test
    fun serverDownKeepsTheStoredFlags() {
        // The business id is stored first so the test can see that a failed config request keeps
        // it.
        MMKVUtil.save("businessId", "b-stored")
        ConfigServer.stop()
        try {
            assertEquals("startover", startUp("oaid-black"))
        } finally {
            // The server is restarted in finally on the port from startover_host, because the
            // other tests need it; stop() cleared it, so start runs again.
            ConfigServer.start(Uri.parse(host.activity.getString(R.string.startover_host)).port)
        }
        assertTrue(reported("GET_BLACKID_ERROR"))
        assertEquals("b-stored", host.call("getBusinessId"))
        // isBlack stays false because nothing stored it, while the stored business id survives.
        assertEquals(false, host.call("isBlack"))
    }

    @Test
    fun adsInitialisedOnceAFlowAgain() {
        startUp("oaid-black")
        val config = SQAdManager.config
        // A second acceptance only reports AD_ALREADY_INIT_BACK and keeps the same AdConfig
        // instance, whereas a new startUp passes a new config to SQAdManager.init.
        assertEquals("startover", host.call("acceptedAgreementForSplash"))
        assertTrue(reported("AD_ALREADY_INIT_BACK"))
        assertSame(config, SQAdManager.config)
        startUp("oaid-black")
        assertNotSame(config, SQAdManager.config)
    }

    @Test
    fun deviceQueriesAnswerFromTheDevice() {
        // Manufacturer Xiaomi is expected to give channel 003, and the model must come straight
        // from Build.MODEL.
        ShadowBuild.setModel("Pixel 9")
        ShadowBuild.setManufacturer("Xiaomi")
        startUp("oaid-black")
        assertEquals("Pixel 9", host.call("getModel"))
        assertEquals("003", host.call("getRealChannel"))
        assertTrue((host.call("getUA") as String).isNotEmpty())
    }

    @Test
    fun realChannelComesFromTheManufacturer() {
        val delegate = PluginDelegate.instance!!.get()!!
        // Each pair maps Build.MANUFACTURER to a channel code, and unlisted values, the empty one
        // included, give 000. The manufacturer is passed as the assertion message, so a failure
        // names its case.
        for ((manufacturer, code) in listOf("HUAWEI" to "004", "vivo" to "002", "OPPO" to "001", "" to "000", "Samsung" to "000")) {
            ShadowBuild.setManufacturer(manufacturer)
            assertEquals(manufacturer, code, delegate.getRealChannel().value)
        }
    }

    @Test
    fun onEventReportsTheAction() {
        host.call("initAd", settings())
        assertEquals(true, host.call("onEvent", mapOf("action" to "share")))
        assertTrue(reported("share"))
    }

    @Test
    fun flagsCountOnlyExactlyOne() {
        // Before anything is stored, compliantAdInit is the only flag that defaults to true.
        assertFalse(AdInit.isBlackAd)
        assertFalse(AdInit.isCompliant)
        assertTrue(AdInit.compliantAdInit)
        assertFalse(AdInit.isAscribeUser)
        // A stored "2" makes every flag false, compliantAdInit's default included, while "1" makes
        // them true.
        for (key in listOf("isBlack", "isCompliant", "compliantAdInit", "isAscribeUser")) MMKVUtil.save(key, "2")
        assertFalse(AdInit.isBlackAd || AdInit.isCompliant || AdInit.compliantAdInit || AdInit.isAscribeUser)
        for (key in listOf("isBlack", "isCompliant", "isAscribeUser")) MMKVUtil.save(key, "1")
        assertTrue(AdInit.isBlackAd && AdInit.isCompliant && AdInit.isAscribeUser)
    }

    @Test
    fun businessIdOfAnotherTypeIsEmpty() {
        // businessId is empty when nothing is stored. It is also empty when a Long is stored,
        // because MMKVUtil.save keeps 42L as a long and get returns it with that type.
        assertEquals("", AdInit.businessId)
        MMKVUtil.save("businessId", 42L)
        assertEquals("", AdInit.businessId)
    }

    @Test
    fun bootTimeKeepsTheCachedValueWithinFiveSeconds() {
        val now = AdInit.deviceStartTime
        // A cached boot time 4900 ms away from the computed one is kept as it is.
        MMKVUtil.save("deviceStartTime", now + 4900)
        assertEquals(now + 4900, AdInit.deviceStartTime)
        // A cached value 5100 ms away is replaced by a fresh computation, which must land within
        // 50 ms of the earlier reading.
        MMKVUtil.save("deviceStartTime", now + 5100)
        assertTrue(AdInit.deviceStartTime - now in 0..50)
        // A cached string makes the read throw ClassCastException, because MMKVUtil.get returns
        // the value with the type it was stored with.
        MMKVUtil.save("deviceStartTime", "x")
        assertTrue(runCatching { AdInit.deviceStartTime }.exceptionOrNull() is ClassCastException)
    }
}
