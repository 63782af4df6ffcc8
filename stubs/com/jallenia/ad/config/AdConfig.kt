/* Stand-in for the ad library's configuration classes: plain holders of what the app passes. */
package com.jallenia.ad.config

import android.content.Context

interface AdCfgInject {
    fun getUserId(ctx: Context): String
}

class AdConfig(
    val pangleAppId: String, val appName: String, val channel: String, val version: String,
    val client: String, val agree: Boolean, val cfgInject: AdCfgInject, val projectId: String,
    val extra: Any?, val preloadTime: Int, val splash: SplashAdConfig,
    val rewardVideo: RewardVideoAdConfig, val interstitial: InterstitialAdConfig,
    val feed: FeedAdConfig, val full: FullAdConfig, val blackAd: Boolean, val compliant: Boolean,
    val compliantAdInit: Boolean, val oaid: String, val deviceStartTime: String,
    val model: String, val userAgent: String
)

class SplashAdConfig(
    val adMap: String, val reqMax: Int, val poolMax: Int, val coldSplashAdMax: Int,
    val coldSplashActivity: Class<*>, val hotSplashActivity: Class<*>, val reSplashTimeLimit: Int
)

class RewardVideoAdConfig(val adMap: String, val reqMax: Int, val poolMax: Int)

class InterstitialAdConfig(val adMap: String, val reqMax: Int, val poolMax: Int)

class FeedAdConfig(val adMap: String, val reqMax: Int, val poolMax: Int, val refreshTimeLimit: Int)

class FullAdConfig(val adMap: String, val reqMax: Int, val poolMax: Int)
