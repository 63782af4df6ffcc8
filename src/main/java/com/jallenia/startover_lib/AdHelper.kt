/*
 * Runs the splash start-up as a chain of steps, each handing control to the next. initAdForSplash
 * checks the agreement flag, acceptedAgreementForSplash starts analytics, getOaid takes a stored
 * OAID or asks the OAID SDK under a timeout, getUserConfig fetches the user's flags on a worker
 * thread, and initAd starts the ad library once and hands back to the listener. The OAID callback,
 * the timeout and onDestroyForSplash share afterOaid and oaidTimeout, and endOaidStep lets the
 * step go on at most once. A ReportManager event is sent at each step.
 */
package com.jallenia.startover_lib

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bun.miitmdid.core.MdidSdkHelper
import com.google.gson.JsonParser
import com.jallenia.ad.SQAdManager
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.startover_lib.listener.AdInitListener
import com.umeng.commonsdk.UMConfigure
import com.zero.flutter_gromore_ads.R
import java.net.URL

/**
 * The start-up flow behind the splash: privacy terms, analytics, OAID, the user's config from the
 * config server, then the ad library. Listener calls happen on the main thread.
 */
class AdHelper {
    /**
     * The OAID callback and the config fetch post their follow-up steps through this handler, so
     * those steps run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Goes on with the flow once the OAID step ends; null when it has ended or was cancelled. */
    private var afterOaid: ((String) -> Unit)? = null
    /**
     * Posted when the OAID wait starts and fires after OAID_TIMEOUT_MS if no answer came first, so
     * the flow goes on with an empty OAID.
     */
    private val oaidTimeout = Runnable {
        report(ReportManager.TIMEOUT)
        endOaidStep("")
    }
    /**
     * Both public entry points set this before their first report, because report reads it and an
     * unset lateinit would throw.
     */
    private lateinit var app: Application

    fun initAdForSplash(app: Application, accessPem: String, listener: AdInitListener) {
        this.app = app
        report(ReportManager.PRE_INIT_AD)
        // When the terms are not agreed, the flow ends at showYinSi. acceptedAgreementForSplash is
        // public and sets app itself, so it can start the rest of the flow later.
        if (!StartoverConfig.config.isAgree()) {
            report(ReportManager.IS_AGREE_FALSE)
            listener.showYinSi()
            return
        }
        report(ReportManager.IS_AGREE_TRUE)
        acceptedAgreementForSplash(app, accessPem, listener)
    }

    fun acceptedAgreementForSplash(app: Application, accessPem: String, listener: AdInitListener) {
        this.app = app
        val config = StartoverConfig.config
        report(ReportManager.UM_INIT)
        UMConfigure.init(app, config.getUmengAppKey(), config.getChannel())
        listener.uMengInitCallBack()
        report(ReportManager.UM_INIT_BACK)
        // The continuation runs at once for a stored OAID, or later from the SDK callback, the
        // error path or the timeout.
        getOaid(accessPem) { oaid -> getUserConfig(oaid, listener) }
    }

    private fun getOaid(accessPem: String, next: (String) -> Unit) {
        report(ReportManager.PRE_INIT_OAID)
        val localOaid = AdInit.localOaid
        // A stored OAID skips the SDK and the timeout entirely.
        if (localOaid.isNotEmpty()) {
            report(ReportManager.EXIST_OAID)
            next(localOaid)
            return
        }
        report(ReportManager.NON_EXIST_OAID)
        // Set before InitSdk is called, because the SDK's callback or the error path below may end
        // the step straight away.
        afterOaid = next
        handler.postDelayed(oaidTimeout, OAID_TIMEOUT_MS)
        report(ReportManager.OAID_ACCESS)
        // The SDK's callback is posted to the main handler before it touches afterOaid. A null or
        // empty answer still ends the step, with "" as the OAID.
        val code = MdidSdkHelper.InitSdk(app, accessPem) { oaid ->
            handler.post {
                if (oaid.isNullOrEmpty()) {
                    report(ReportManager.OAID_P1_OAID_NULL_OR_EMPTY)
                } else {
                    report(ReportManager.OAID_P1_NOT_NULL)
                    MMKVUtil.save("appOaid", oaid)
                }
                endOaidStep(oaid ?: "")
            }
        }
        // Any result other than the delayed-result code means no callback is awaited, so the step
        // ends now with "". A callback that still arrives later finds afterOaid null and does
        // nothing.
        if (code != MdidSdkHelper.INIT_INFO_RESULT_DELAY) {
            report(ReportManager.OAID_ERROR)
            endOaidStep("")
        }
    }

    /**
     * The first of the callback, the timeout and the error path to arrive runs next. Later
     * arrivals see null and return, and removing the timeout stops it firing after an answer.
     */
    private fun endOaidStep(oaid: String) {
        handler.removeCallbacks(oaidTimeout)
        val next = afterOaid ?: return
        // Cleared before next runs, so a second arrival can't start the rest of the flow twice.
        afterOaid = null
        next(oaid)
    }

    /** Fetches the user's flags off the main thread; on a failure the stored ones stay. */
    private fun getUserConfig(oaid: String, listener: AdInitListener) {
        val config = StartoverConfig.config
        // path replaces any path in the host string. For example, projectId p1 and an empty OAID
        // give host/config?projectId=p1&...&oaid=, with the values encoded by Uri.Builder.
        val url = Uri.parse(app.getString(R.string.startover_host)).buildUpon().path("config")
            .appendQueryParameter("projectId", config.getProjectId())
            .appendQueryParameter("client", config.getAppClient())
            .appendQueryParameter("version", config.getVersion())
            .appendQueryParameter("channel", config.getChannel())
            .appendQueryParameter("reChannel", config.getReChannel())
            .appendQueryParameter("oaid", oaid)
            .build().toString()
        report(ReportManager.START_GET_BLACKID)
        // The network read runs off the main thread. Its result, success or error, is posted back,
        // and both cases go on to initAd.
        Thread {
            val event = try {
                val answer = JsonParser.parseString(URL(url).readText()).asJsonObject
                // Only the listed keys are copied, under the same names. A key missing from the
                // reply keeps its stored value, and keys saved before an exception stay saved.
                for (key in USER_CONFIG_KEYS) {
                    answer.get(key)?.let { MMKVUtil.save(key, it.asString) }
                }
                ReportManager.GET_BLACKID_SUCCESS
            } catch (e: Exception) {
                ReportManager.GET_BLACKID_ERROR
            }
            handler.post {
                report(event)
                initAd(listener)
            }
        }.start()
    }

    private fun initAd(listener: AdInitListener) {
        // A second run of the flow, such as another splash, skips SQAdManager.init but still calls
        // both listener methods.
        if (AdInit.adIsInitialized()) {
            report(ReportManager.AD_ALREADY_INIT_BACK)
        } else {
            SQAdManager.init(app, StartoverConfig.config.getAdConfig(app))
            AdInit.setAdInitialized()
            report(ReportManager.AD_INIT_BACK)
        }
        // adInitCallBack comes before coldLaunchSplashAfterToMain, which ends the flow.
        listener.adInitCallBack()
        report(ReportManager.INIT_AD_COMPLETE)
        listener.coldLaunchSplashAfterToMain()
    }

    /** Cancels a pending OAID wait; the flow then stops there. */
    fun onDestroyForSplash() {
        // Once afterOaid is null, a pending SDK answer or timeout finds nothing to continue.
        handler.removeCallbacks(oaidTimeout)
        afterOaid = null
    }

    private fun report(event: String) = ReportManager.eventReport(app, event)

    companion object {
        private const val OAID_TIMEOUT_MS = 3000L
        // Reply fields copied into MMKV by getUserConfig.
        private val USER_CONFIG_KEYS =
            listOf("isBlack", "businessId", "isCompliant", "compliantAdInit", "isAscribeUser")
    }
}
