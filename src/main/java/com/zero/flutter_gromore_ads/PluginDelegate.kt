/*
 * Bridges a Flutter method channel and event channel to native ad, analytics and drama SDKs, with
 * one PluginDelegate per host Activity. Dart calls arrive in onMethodCall, which either answers at
 * once from SDK state or hands off to a private helper. Ad show requests reply true at once and
 * report later outcomes as AdEvent maps through the event sink. Shared mutable state is isAgree,
 * accessPem, isVideoInit and the cached dynamic channels, so initAd must run before
 * initAdForApplication and before the SDK asks for its AdConfig, and initVideo must succeed before
 * any drama request returns data.
 */
package com.zero.flutter_gromore_ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.jallenia.ad.SQAdBridge
import com.jallenia.ad.SQAdManager
import com.jallenia.ad.config.AdCfgInject
import com.jallenia.ad.config.AdConfig
import com.jallenia.ad.config.FeedAdConfig
import com.jallenia.ad.config.FullAdConfig
import com.jallenia.ad.config.InterstitialAdConfig
import com.jallenia.ad.config.RewardVideoAdConfig
import com.jallenia.ad.config.SplashAdConfig
import com.jallenia.ad.util.AdReportUtil
import com.jallenia.ad.util.LogUtil
import com.jallenia.startover_lib.AdInit
import com.jallenia.startover_lib.StartoverConfig
import com.jallenia.startover_lib.StartoverConfigInterface
import com.jallenia.startover_lib.listener.AdInitListener
import com.jallenia.startover_lib.util.UMengClickAgentUtil
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.zero.flutter_gromore_ads.config.CacheManager
import com.zero.flutter_gromore_ads.event.AdEvent
import com.zero.flutter_gromore_ads.page.AdSplashActivity
import com.zero.flutter_gromore_ads.page.DrawVideoFullScreenActivity
import com.zero.flutter_gromore_ads.view.NativeViewFactory
import com.zero.flutter_gromore_ads.view.drama_home.DramaHomeViewFactory
import com.zero.flutter_gromore_ads.view.drama_play.DramaPlayViewFactory
import com.zero.flutter_gromore_ads.view.draw_full.DrawFullViewFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Handles both the method channel and the event channel. The Activity passed in decides the
 * features: several paths act only when it is a FragmentActivity.
 */
class PluginDelegate(
    private val activity: Activity,
    private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    private val methodChannel: MethodChannel
) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {


    /**
     * Stays null unless the Activity is a FragmentActivity, so every ad call goes through a safe
     * call or a null check and silently does nothing otherwise.
     */
    private var sqAdBridge: SQAdBridge? = null

    fun getSQAdBridge() = sqAdBridge

    /**
     * Narrows the constructor Activity to FragmentActivity, returning null otherwise. Callers use
     * the null result to skip work or to reply false.
     */
    fun getActivity(): FragmentActivity? {
        return if (activity is FragmentActivity){
            activity
        }else{
            null
        }
    }
    /**
     * Runs once per construction. The static instance is replaced, so it points at the most
     * recently built delegate and only weakly holds it. MMKV logs at error level only, and
     * ToastUtils is tied to the Application rather than the Activity.
     */
    init {
        if (activity is FragmentActivity) {
            sqAdBridge = SQAdBridge(activity)
        }
        instance = WeakReference(this)
        MMKV.initialize(activity, MMKVLogLevel.LevelError)
        ToastUtils.init(activity.application)
    }

    private val tag = "PluginDelegate"

    /**
     * Set by onListen and cleared by onCancel. While null, addEvent drops events rather than
     * queueing them.
     */
    private var eventSink: EventChannel.EventSink? = null

    /**
     * Consent flag read live by the StartoverConfigInterface built in initAd. initAd seeds it from
     * Dart, and acceptedAgreementForSplash can later set it to true.
     */
    private var isAgree: Boolean = false

    /**
     * Caches one MethodChannel per name so repeated requests for the same platform view name share
     * a channel.
     */
    private val dynamicChannels = mutableMapOf<String, MethodChannel>()

    // 创建动态 MethodChannel
    fun createDynamicChannel(channelName: String, binaryMessenger: BinaryMessenger): MethodChannel {
        // getOrPut builds a channel only on the first request for a name. Later calls return the
        // cached one and ignore the binaryMessenger they pass.
        return dynamicChannels.getOrPut(channelName) {
            MethodChannel(binaryMessenger, channelName)
        }
    }

    /**
     * Each branch must end in exactly one call on result. Branches backed by SDK callbacks reply
     * only when the callback fires, and unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(tag, "MethodChannel onMethodCall method:${call.method} arguments:${call.arguments}")

        when (call.method) {
            "initAd" -> {
                initAd(call, result)
            }

            "initAdForApplication" -> {
                // accessPem is whatever the latest initAd stored, so initAd has to run first for
                // the Dart value to reach AdInit.
                Log.d("zfj","accessPem:${accessPem}")
                AdInit.initAdForApplication(accessPem)
                result.success(true)
            }

            "initAdForSplash" -> {
                // The reply depends on which callback fires: "startover" or "showYinSi".
                // adInitCallBack and uMengInitCallBack never reply.
                AdInit.initAdForSplash(activity.application, object : AdInitListener {
                    override fun coldLaunchSplashAfterToMain() {
                        Log.d("zfj","startover")
                        result.success("startover")
                    }

                    override fun showYinSi() {
                        Log.d("zfj","showYinSi")
                        result.success("showYinSi")
                    }

                    override fun adInitCallBack() {

                    }

                    override fun uMengInitCallBack() {

                    }
                })
            }

            "acceptedAgreementForSplash" -> {
                // Only coldLaunchSplashAfterToMain replies. It also marks consent, which
                // getAdConfig and the StartoverConfig isAgree hook read afterwards.
                AdInit.acceptedAgreementForSplash(activity.application, object : AdInitListener {
                    override fun coldLaunchSplashAfterToMain() {
                        isAgree = true;
                        result.success("startover")
                    }
                    override fun showYinSi() {

                    }

                    override fun adInitCallBack() {

                    }

                    override fun uMengInitCallBack() {

                    }
                })
            }

            "getOAID" -> {
                result.success(AdInit.localOaid)
            }
            "getUA" -> {
                result.success(AdInit.userAgent)
            }

            "isOAIDReady" -> {
                result.success(CacheManager.getIsOAIDReady())
            }

            "getModel" -> {
                result.success(AdInit.model)
            }
            "getBusinessId" -> {
                result.success(AdInit.businessId)
            }
            "isBlack" -> {
                result.success(AdInit.isBlackAd)
            }

            "getRealChannel" -> {
                // Sends the enum's code string, not its name, so Dart receives values such as
                // "000" for an unmatched device.
                result.success(getRealChannel().value)

            }

            "isAscribeUser" -> {
                result.success(AdInit.isAscribeUser)
            }

            "requestPermissionIfNecessary" -> {
                requestPermissionIfNecessary(call, result)
            }

            "isShowAd" -> {
                // Replies true without consulting any state.
                result.success(true)
            }

            "isOnlySplashAd" -> {
                result.success(SQAdManager.isOnlySplashAd())
            }

            "isBackground" -> {
                result.success(SQAdManager.isFromBack())
            }

            "createChannelAndRegisterPlatformView" -> {
                // A missing name falls back to the empty string, and that name is used both for
                // the channel and for the view type registered below.
                val channelName = call.argument<String>("channelName") ?: ""
                // 动态创建 MethodChannel
                val channel = createDynamicChannel(channelName, flutterPluginBinding.binaryMessenger)

                // The factory gets the dynamic channel instead of the shared methodChannel, so
                // views of this type talk on their own channel.
                flutterPluginBinding.platformViewRegistry.registerViewFactory(
                    channelName,
                    NativeViewFactory(flutterPluginBinding.binaryMessenger, this, channel)
                )
                result.success(true)
            }

            "prepareVideo" -> {
                prepareVideo(call, result)
            }

            "showRewardVideoAd" -> {
                showRewardVideoAd(call, result)
            }

            "prepareInterstitial" -> {
                prepareInsert(call, result)
            }

            "showInterstitialAd" -> {
                showInterstitialAd(call, result)
            }

            "showInterstitialFullAd" -> {
                showInterstitialFullAd(call, result)
            }

            "initVideo" -> {
                initVideo(call, result)
            }

            "showSplashAd" -> {
                showSplashAd(call, result)
            }

            "startNativeVideo" -> {
                startNativeVideo()
                result.success(true)
            }


            "setIsMember" -> {
                // The flag arrives as a string: "1" becomes member. Any other number, a
                // non-numeric string or a missing argument gives 0, so non-member.
                val isMember = call.argument<String>("isMember")?.toIntOrNull() ?: 0
                SQAdManager.setMember(1 == isMember)
                result.success(true)
            }


            "getTodayCpm" -> {
                result.success(AdReportUtil.getTodayCpm())
            }

            "getTodayLastRewardVideoCpm" -> {
                result.success(AdReportUtil.getTodayLastRewardVideoCpm())
            }


            "onEvent" -> {
                // A missing action is sent as the empty string rather than being rejected.
                val action = call.argument<String>("action") ?: ""
                UMengClickAgentUtil.onEvent(action)
                result.success(true)
            }

            "requestAllDrama" -> {
                requestAllDrama(call,result)
            }
            "requestDrama" -> {
                requestDrama(call,result)
            }
            "requestDramaByCategory" -> {
                requestDramaByCategory(call,result)
            }
            "searchDrama" -> {
                searchDrama(call,result)
            }

            else -> {
                // Lets the Dart side tell an unsupported method apart from a failed one.
                result.notImplemented()
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A null sink is ignored, so eventSink keeps its previous value in that case.
        events ?: return
        Log.d(tag, "EventChannel onListen arguments:${arguments}")
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        Log.d(tag, "EventChannel onCancel")
        eventSink = null
    }

    /**
     * 添加事件
     */
    fun addEvent(event: Any) {
        // Drops the event when nobody listens. Only AdEvent instances are forwarded, so any other
        // type is silently ignored.
        eventSink ?: return
        if (event is AdEvent) {
            Log.d(tag, "EventChannel addEvent event:${event.toMap()}")
            // Sink calls are posted to the UI thread. The sink is re-read inside the block because
            // onCancel may clear it before the block runs.
            activity.runOnUiThread {
                eventSink?.success(event.toMap())
            }
        }
    }

    /**
     * The feed view is registered for every Activity, using the shared methodChannel. The
     * full-screen and drama views need a FragmentActivity and are skipped otherwise.
     */
    fun register() {
        // 注册 原生信息流 布局
        flutterPluginBinding
            .platformViewRegistry.registerViewFactory(
                feedViewTypeId, NativeViewFactory(flutterPluginBinding.binaryMessenger, this, methodChannel)
            )
        // 注册 全屏视频
        val activity =  getActivity()
        // This local shadows the constructor Activity and is the narrowed FragmentActivity, which
        // the three factories require.
        if (activity != null) {
            flutterPluginBinding
                .platformViewRegistry.registerViewFactory(
                    drawFullViewTypeId, DrawFullViewFactory(flutterPluginBinding.binaryMessenger, activity)
                )

            // 注册小剧场首页
            flutterPluginBinding
                .platformViewRegistry.registerViewFactory(
                    dramaHomeViewTypeId, DramaHomeViewFactory(flutterPluginBinding.binaryMessenger, activity)
                )

            // 注册小剧场 播放
            flutterPluginBinding
                .platformViewRegistry.registerViewFactory(
                    dramaPlayViewTypeId, DramaPlayViewFactory(flutterPluginBinding.binaryMessenger, activity)
                )
        }

    }


    /**
     * Replies true without requesting or checking any permission.
     */
    private fun requestPermissionIfNecessary(call: MethodCall, result: MethodChannel.Result) {
        result.success(true)
    }

    /**
     * Filled by initAd and read by the initAdForApplication branch.
     */
    private var accessPem = ""
    /**
     * Set only by the DPSdk init listener, and only to its success value, so a failed init leaves
     * it false and the next initVideo call tries again.
     */
    private var isVideoInit = false

    /**
     * Reads every setting from the call, falling back to defaults for absent keys, and hands a
     * StartoverConfigInterface to StartoverConfig. The AdConfig is built later, when that
     * interface's getAdConfig is invoked.
     */
    private fun initAd(call: MethodCall, result: MethodChannel.Result) {

        val appName = call.argument<String>("appName") ?: ""
        val channel = call.argument<String>("channel") ?: ""
        // An absent realChannel defaults to DEFAULT's code "000", not to the value getRealChannel
        // would detect.
        val realChannel = call.argument<String>("realChannel") ?: RealChannel.DEFAULT.value

        val version = call.argument<String>("version") ?: ""
        val projectId = call.argument<String>("projectId") ?: ""
        val client = call.argument<String>("client") ?: ""
        val umKey = call.argument<String>("umKey") ?: ""
        accessPem = call.argument<String>("accessPem") ?: ""
        // Counts such as reqMax default to 1 and poolMax to 0. splashReSplashTimeLimit defaults to
        // 3500 and feedRefreshTimeLimit to 30 * 1000 = 30000.
        val preloadTime = call.argument<Int>("preloadTime") ?: 1

        // A Boolean is turned into "true" or "false" and parsed strictly back. A missing argument
        // ends up false.
        val isAgreement = call.argument<Boolean>("isAgreement")?.toString()?.toBooleanStrictOrNull() ?: false
        val userId = call.argument<String>("userId")?: ""
        val pangleAppId = call.argument<String>("pangleAppId") ?: ""


        val splashADMap = call.argument<String>("splashADMap") ?: ""
        val splashReqMax = call.argument<Int>("splashReqMax") ?: 1
        val splashPoolMax = call.argument<Int>("splashPoolMax") ?: 0
        val splashColdSplashAdMax = call.argument<Int>("splashColdSplashAdMax") ?: 1
        val splashReSplashTimeLimit = call.argument<Int>("splashReSplashTimeLimit") ?: 3500

        val rewardADMap = call.argument<String>("rewardADMap") ?: ""
        val rewardReqMax = call.argument<Int>("rewardReqMax") ?: 1
        val rewardPoolMax = call.argument<Int>("rewardPoolMax") ?: 0

        val interactionADMap = call.argument<String>("interactionADMap") ?: ""
        val interactionReqMax = call.argument<Int>("interactionReqMax") ?: 1
        val interactionPoolMax = call.argument<Int>("interactionPoolMax") ?: 0

        val feedADMap = call.argument<String>("feedADMap") ?: ""
        val feedReqMax = call.argument<Int>("feedReqMax") ?: 1
        val feedPoolMax = call.argument<Int>("feedPoolMax") ?: 0
        val feedRefreshTimeLimit = call.argument<Int>("feedRefreshTimeLimit") ?: 30 * 1000

        val fullVideoADMap = call.argument<String>("fullVideoADMap") ?: ""
        val fullVideoReqMax = call.argument<Int>("fullVideoReqMax") ?: 1
        val fullVideoPoolMax = call.argument<Int>("fullVideoPoolMax") ?: 0

        // Seeds the shared consent flag before StartoverConfig can query it.
        isAgree = isAgreement

        // 初始化广告组件

        StartoverConfig.init(activity.application, object : StartoverConfigInterface {
            override fun getAppClient(): String {
                return client
            }

            // The log prints the value passed to initAd, but the return reads the field, which may
            // since have been set to true by acceptedAgreementForSplash.
            override fun isAgree(): Boolean {

                Log.d("zfj","isAgree:${isAgreement}")
                return isAgree
            }

            override fun getUmengAppKey(): String {
                return umKey
            }

            override fun getProjectId(): String {
                return projectId
            }

            override fun getVersion(): String {
                return version
            }

            override fun getReChannel(): String {
                return realChannel
            }

            override fun getChannel(): String {
                return channel
            }

            // Called by the SDK, not here. Consent is sampled once when this runs, and the AdInit
            // fields read below reflect AdInit's state at that moment, not at initAd time.
            override fun getAdConfig(context: Context): AdConfig {
                // 初始化AdConfig实体
                val agree = isAgree
                val userCfgInject = object : AdCfgInject {
                    override fun getUserId(ctx: Context): String {
                        // 子产品用户id
                        return userId;
                    }
                }

                val splashAdConfig = SplashAdConfig(
                    splashADMap, splashReqMax,
                    splashPoolMax, splashColdSplashAdMax,
                    AdSplashActivity::class.java,
                    AdSplashActivity::class.java,
                    splashReSplashTimeLimit
                )

                val rewardVideoAdConfig = RewardVideoAdConfig(
                    rewardADMap, rewardReqMax, rewardPoolMax
                )

                val interstitialAdConfig = InterstitialAdConfig(
                    interactionADMap, interactionReqMax, interactionPoolMax
                )

                val feedAdConfig = FeedAdConfig(
                    feedADMap, feedReqMax, feedPoolMax, feedRefreshTimeLimit
                )

                val fullVideoAdConfig = FullAdConfig(
                    fullVideoADMap, fullVideoReqMax,fullVideoPoolMax
                )

                // These values come from AdInit, not from the Dart call, so they depend on AdInit
                // having populated them before getAdConfig runs.
                val blackAd = AdInit.isBlackAd
                val compliant = AdInit.isCompliant
                val compliantAdInit = AdInit.compliantAdInit
                val localOaid = AdInit.localOaid
                val appModel = AdInit.model
                val startTime = AdInit.deviceStartTime.toString()
                val userAgent = AdInit.userAgent

                // Arguments are positional and must follow the AdConfig constructor's order.
                // deviceStartTime is passed as its string form.
                return AdConfig(
                    pangleAppId, appName, channel, version, client, agree, userCfgInject, projectId,
                    null, preloadTime, splashAdConfig, rewardVideoAdConfig, interstitialAdConfig,
                    feedAdConfig, fullVideoAdConfig, blackAd, compliant, compliantAdInit,
                    localOaid, startTime, appModel, userAgent
                )
            }
        })

        // Replies as soon as StartoverConfig.init returns, without waiting for any ad SDK to
        // finish starting.
        result.success(true)
    }


    private fun initVideo(call: MethodCall, result: MethodChannel.Result) {
        // After one successful init, later calls reply true at once and ignore their isDebug and
        // jsonName arguments.
        if (isVideoInit) {
            result.success(true)
        } else {
            val isDebug = call.argument<Boolean>("isDebug") ?: false
            val jsonName = call.argument<String>("jsonName") ?: ""

            // isDebug drives both debug mode and needInitAppLog. The reply to Dart is deferred to
            // initListener, which reports the init outcome.
            val configBuilder = DPSdkConfig.Builder()
                .debug(isDebug) // 是否开启调试模式
                .needInitAppLog(isDebug)
                .initListener { isSuccess, message ->
                    isVideoInit = isSuccess
                    // Logging happens before the reply, and isVideoInit is already updated, so a
                    // call arriving after the reply sees the new state.
                    Log.e("视频", "init result=${isSuccess}")
                    Log.e("视频", "init message=${message}")
                    result.success(isSuccess)
                }
            // Without a FragmentActivity, DPSdk.init is never called, and the reply is false, with
            // isVideoInit unchanged.
            val activity = getActivity()
            if (activity != null) {
                // 结果由 initListener 回传
                DPSdk.init(activity.application, jsonName, configBuilder.build())
            }else{
                result.success(false)
            }
        }
    }

    /**
     * Preloading is attempted only when both a FragmentActivity and the bridge exist, but Dart
     * always receives true, so it cannot tell whether anything was preloaded.
     */
    private fun prepareVideo(call: MethodCall, result: MethodChannel.Result) {
        val activity = getActivity()
        if (activity != null) {
            sqAdBridge?.prepareVideo(activity)
        }
        result.success(true)
    }

    private fun prepareInsert(call: MethodCall, result: MethodChannel.Result) {
        val activity = getActivity()
        if (activity != null) {
            sqAdBridge?.prepareInsert(activity)
        }
        result.success(true)
    }

    /**
     * Opens DrawVideoFullScreenActivity on top of the host when it is a FragmentActivity,
     * otherwise does nothing. Its caller replies true either way.
     */
    private fun startNativeVideo() {
        val activity = getActivity()
        if (activity != null) {
            activity.startActivity(Intent(activity, DrawVideoFullScreenActivity::class.java))
        }
    }

    /**
     * Passes every style option to AdSplashActivity as string extras, missing ones as empty
     * strings, with type fixed to 1. Dart gets true even when no screen is started.
     */
    private fun showSplashAd(call: MethodCall?, result: MethodChannel.Result) {
        if (activity is FragmentActivity && sqAdBridge != null) {
            val adUUID = call?.argument<String>("adUUID") ?: ""
            val backgroundResource = call?.argument<String>("backgroundResource") ?: ""
            val progressMarginBottom = call?.argument<String>("progressMarginBottom") ?: ""
            val progressText = call?.argument<String>("progressText") ?: ""
            val progressTextColor = call?.argument<String>("progressTextColor") ?: ""
            val progressBackgroundColor = call?.argument<String>("progressBackgroundColor") ?: ""
            val progressColor = call?.argument<String>("progressColor") ?: ""

            val intent = Intent(activity, AdSplashActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("adUUID", adUUID)
            intent.putExtra("backgroundResource", backgroundResource)
            intent.putExtra("progressMarginBottom", progressMarginBottom)
            intent.putExtra("progressText", progressText)
            intent.putExtra("progressTextColor", progressTextColor)
            intent.putExtra("progressBackgroundColor", progressBackgroundColor)
            intent.putExtra("progressColor", progressColor)

            activity.startActivity(intent)
            // Replaces the default Activity transition with the platform fade in and fade out
            // animations, and must follow startActivity to apply to that launch.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        result.success(true)
    }

    /**
     * The three lambdas each push an AdEvent of type interstitialType with action onLoaded, onShow
     * or onClose. The adUUID from Dart is echoed so it can match events to its request.
     */
    private fun showInterstitialAd(call: MethodCall?, result: MethodChannel.Result) {
        if (activity is FragmentActivity && sqAdBridge != null) {
            val adUUID = call?.argument<String>("adUUID") ?: ""
            sqAdBridge?.startInterstitial(
                activity,
                {
                    val event = AdEvent(
                        "interstitialType",
                        "onLoaded",
                        adUUID,
                        HashMap()
                    )
                    addEvent(event)
                },
                {
                    val event = AdEvent(
                        "interstitialType",
                        "onShow",
                        adUUID,
                        HashMap()
                    )
                    addEvent(event)
                },
                {
                    val event = AdEvent(
                        "interstitialType",
                        "onClose",
                        adUUID,
                        HashMap()
                    )
                    addEvent(event)
                })
        }
        // The reply only confirms the request was accepted. Load, show and close outcomes arrive
        // later on the event channel, or not at all when the bridge or FragmentActivity is
        // missing.
        result.success(true)
    }

    /**
     * Same pattern as showInterstitialAd, with the event type fullType, so Dart can separate
     * full-screen outcomes from interstitial ones with the same adUUID.
     */
    private fun showInterstitialFullAd(call: MethodCall?, result: MethodChannel.Result) {
        if (activity is FragmentActivity && sqAdBridge != null) {
            val adUUID = call?.argument<String>("adUUID") ?: ""
            sqAdBridge?.startFull(activity, {
                val event = AdEvent(
                    "fullType",
                    "onLoaded",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, {
                val event = AdEvent(
                    "fullType",
                    "onShow",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, {
                val event = AdEvent(
                    "fullType",
                    "onClose",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            })
        }
        result.success(true)
    }

    /**
     * Four lambdas map to the actions onShow, onInValid, onReward and onClose under rewardType,
     * each carrying the request's adUUID and an empty extra map.
     */
    private fun showRewardVideoAd(call: MethodCall?, result: MethodChannel.Result) {
        if (activity is FragmentActivity && sqAdBridge != null) {
            val adUUID = call?.argument<String>("adUUID") ?: ""
            // Defaults to false when absent and is passed through to startRewardVideo as its last
            // argument.
            val forceShowBlackAd = call?.argument<Boolean>("forceShowBlackAd") ?: false
            sqAdBridge?.startRewardVideo(activity, {
                val event = AdEvent(
                    "rewardType",
                    "onShow",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, {
                val event = AdEvent(
                    "rewardType",
                    "onInValid",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, {
                val event = AdEvent(
                    "rewardType",
                    "onReward",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, {
                val event = AdEvent(
                    "rewardType",
                    "onClose",
                    adUUID,
                    HashMap()
                )
                addEvent(event)
            }, forceShowBlackAd)
        }
        // Like the other show methods, true here means only that the call was handled. Reward and
        // close outcomes arrive as events.
        result.success(true)
    }

    /**
     * Paging defaults to page 1 with 20 items. The reply is always a success map, so Dart checks
     * its code field rather than catching an error.
     */
    private fun requestAllDrama(call: MethodCall, result: MethodChannel.Result) {
        val page = call.argument<Int>("page") ?: 1
        val count = call.argument<Int>("count") ?: 20
        // Checked on every request because initVideo may never have succeeded. When it fails, the
        // reply is code "-1" and no request is made.
        if (DPSdk.isInitSuccess()) {
            DPSdk.factory().requestAllDrama(
                page,
                count,
                object : IDPWidgetFactory.DramaCallback {
                    override fun onError(code: Int, msg: String?) {
                        val res = mutableMapOf<String, String>()
                        res["code"] = code.toString()
                        res["msg"] = msg ?: ""
                        result.success(res)
                    }

                    override fun onSuccess(dataList: List<DPDrama?>?, info: Map<String, Any>?) {

                        val res = mutableMapOf<String, String>()
                        // "00" marks success. The SDK's own error code is sent as a string on
                        // failure, so both share the same string-keyed shape.
                        res["code"] = "00"
                        res["msg"] = "success"
                        // The drama list is sent as a JSON string. A null list serialises as
                        // "null" with Gson, so Dart must handle that as well as an empty array.
                        res["data"] = Gson().toJson(dataList)
                        result.success(res)
                    }
                }
            )
        }else{
            // This reply is sent without any SDK call, so "-1" always means initVideo has not
            // succeeded.
            val res = mutableMapOf<String, String>()
            res["code"] = "-1"
            res["msg"] = "DPSdk未初始化"
            result.success(res)
        }
    }

    /**
     * Takes drama ids as strings from Dart and converts them to Long before the lookup. The reply
     * has the same map shape as requestAllDrama.
     */
    private fun requestDrama(call: MethodCall, result: MethodChannel.Result) {
        val dramaIdStrList = call.argument<List<String>>("dramaIds")
        // An id that does not parse becomes 0L, keeping the list length, e.g. ["12","x"] becomes
        // [12, 0]. A missing list sends an empty one.
        val dramaIdList = dramaIdStrList?.map { it.toLongOrNull() ?: 0L } ?: mutableListOf()
        if (DPSdk.isInitSuccess()) {
            DPSdk.factory().requestDrama(dramaIdList, object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    val res = mutableMapOf<String, String>()
                    res["code"] = code.toString()
                    res["msg"] = msg ?: ""
                    result.success(res)
                }

                override fun onSuccess(dataList: List<DPDrama?>?, info: Map<String, Any>?) {
                    val res = mutableMapOf<String, String>()
                    res["code"] = "00"
                    res["msg"] = "success"
                    res["data"] = Gson().toJson(dataList)
                    result.success(res)
                }
            })
        }else{
            val res = mutableMapOf<String, String>()
            res["code"] = "-1"
            res["msg"] = "DPSdk未初始化"
            result.success(res)
        }
    }

    /**
     * Adds a category string to the paging defaults of page 1 and count 20. A missing category is
     * sent as the empty string.
     */
    private fun requestDramaByCategory(call: MethodCall, result: MethodChannel.Result) {
        val category = call.argument<String>("category") ?: ""
        val page = call.argument<Int>("page") ?: 1
        val count = call.argument<Int>("count") ?: 20
        if (DPSdk.isInitSuccess()) {
            DPSdk.factory().requestDramaByCategory(category, page,count, object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    val res = mutableMapOf<String, String>()
                    res["code"] = code.toString()
                    res["msg"] = msg ?: ""
                    result.success(res)
                }

                override fun onSuccess(dataList: List<DPDrama?>?, info: Map<String, Any>?) {

                    val res = mutableMapOf<String, String>()
                    res["code"] = "00"
                    res["msg"] = "success"
                    res["data"] = Gson().toJson(dataList)
                    result.success(res)
                }
            })
        }else{
            val res = mutableMapOf<String, String>()
            res["code"] = "-1"
            res["msg"] = "DPSdk未初始化"
            result.success(res)
        }
    }

    /**
     * Forwards the query with the fuzzy flag and paging to the SDK search, replying in the same
     * code, msg and data map shape.
     */
    private fun searchDrama(call: MethodCall, result: MethodChannel.Result) {
        val query = call.argument<String>("query") ?: ""
        // Fuzzy matching is on unless Dart explicitly passes false.
        val isFuzzy = call.argument<Boolean>("isFuzzy") ?: true
        val page = call.argument<Int>("page") ?: 1
        val count = call.argument<Int>("count") ?: 20
        if (DPSdk.isInitSuccess()) {
            DPSdk.factory().searchDrama(query, isFuzzy,page,count, object : IDPWidgetFactory.DramaCallback {
                override fun onError(code: Int, msg: String?) {
                    val res = mutableMapOf<String, String>()
                    res["code"] = code.toString()
                    res["msg"] = msg ?: ""
                    result.success(res)
                }

                override fun onSuccess(dataList: List<DPDrama?>?, info: Map<String, Any>?) {

                    val res = mutableMapOf<String, String>()
                    res["code"] = "00"
                    res["msg"] = "success"
                    res["data"] = Gson().toJson(dataList)
                    result.success(res)
                }
            })
        }else{
            val res = mutableMapOf<String, String>()
            res["code"] = "-1"
            res["msg"] = "DPSdk未初始化"
            result.success(res)
        }
    }

    /**
     * value is the code sent to Dart. HUEWAI and HUAWAI share "004", and getRealChannel returns
     * HUEWAI.
     */
    enum class RealChannel(var value: String) {
        OPPO("001"),
        VIVO("002"),
        XIAOMI("003"),
        HUEWAI("004"),
        HUAWAI("004"),
        DEFAULT("000"),
    }

    /**
     * Maps the device manufacturer to a RealChannel by substring match in a fixed order, so the
     * first check that matches wins and an empty or unmatched string gives DEFAULT.
     */
    fun getRealChannel(): RealChannel {
        // Both the manufacturer and each searched literal are lowercased with the same default
        // Locale, which makes the match case-insensitive, e.g. a name in capitals still matches.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        if (TextUtils.isEmpty(manufacturer)) {
            return RealChannel.DEFAULT
        }
        LogUtil.d("当前手机厂商", manufacturer)
        if (manufacturer.contains("HUAWEI".lowercase(Locale.getDefault()))) {
            return RealChannel.HUEWAI
        }
        if (manufacturer.contains("VIVO".lowercase(Locale.getDefault()))) {
            return RealChannel.VIVO
        }
        if (manufacturer.contains("XIAOMI".lowercase(Locale.getDefault()))) {
            return RealChannel.XIAOMI
        }
        if (manufacturer.contains("OPPO".lowercase(Locale.getDefault()))) {
            return RealChannel.OPPO
        }
        // Reached when no check matched, giving the code "000", the same value initAd uses when
        // realChannel is absent.
        return RealChannel.DEFAULT
    }


    /**
     * The view type ids must equal the viewType strings the Dart side passes when it creates these
     * platform views, or the views are not found.
     */
    companion object {
        const val feedViewTypeId = "plugins.com.sq.flutter/feed_view"
        const val drawFullViewTypeId = "plugins.com.sq.flutter/draw_full_view"

        // 小剧场首页视图代号
        const val dramaHomeViewTypeId = "plugins.com.sq.flutter/drama_home_view"

        // 小剧场播放视图代号
        const val dramaPlayViewTypeId = "plugins.com.sq.flutter/drama_play_view"
        // 静态存储 PluginDelegate 实例
        var instance: WeakReference<PluginDelegate>? = null
    }

}
