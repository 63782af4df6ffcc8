package com.zero.flutter_gromore_ads

import com.jallenia.ad.util.MMKVUtil
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A test with a fresh Flutter host and the plug-in attached to it. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    lateinit var host: Host

    @Before
    fun attach() {
        host = Host()
    }

    /** initAd's settings, as Dart sends them. */
    fun settings(agreed: Boolean = true) = mapOf(
        "projectId" to "p1", "client" to "android", "version" to "1.0", "channel" to "store",
        "umKey" to "um-key", "accessPem" to "cert", "isAgreement" to agreed, "userId" to "u1"
    )

    /** initAd, an OAID as the OAID SDK would have stored it (none when null), then the splash start-up. */
    fun startUp(oaid: String?, agreed: Boolean = true): Any? {
        host.call("initAd", settings(agreed))
        oaid?.let { MMKVUtil.save("appOaid", it) }
        return host.call("initAdForSplash")
    }

    /** The events that reached Dart, as "type action adUUID". */
    fun events() = host.events.map { it as Map<*, *> }.map { "${it["type"]} ${it["action"]} ${it["adUUID"]}" }
}
