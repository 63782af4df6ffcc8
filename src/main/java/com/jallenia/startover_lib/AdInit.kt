/*
 * Sets up ads in two stages. initAdForApplication stores the access string, records the device
 * boot time and loads a native library. initAdForSplash then captures the WebView user agent and
 * passes the stored string and the listener to a new AdHelper. Most other properties read flags
 * saved in MMKV and treat only the stored string "1" as true.
 */
package com.jallenia.startover_lib

import android.app.Application
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.WebSettings
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.startover_lib.listener.AdInitListener
import com.jallenia.startover_lib.util.LogUtil
import kotlin.math.abs

/**
 * 广告初始化工具类
 */

object AdInit {
    /**
     * Null until initAdForSplash runs, so acceptedAgreementForSplash and onDestroyForSplash do
     * nothing before then.
     */
    private var adHelper: AdHelper? = null

    private var ua = ""
    private var adInit = false // 广告是否初始化

    @Volatile
    var lock: Any = Any()

    private const val TAG = "AdHelperTag"

    /**
     * Application初始化
     */
    fun initAdForApplication(accessPem: String) {
        // Must run before initAdForSplash, which forwards this value; otherwise the empty default
        // is passed on.
        this.accessPem = accessPem

        // Read only so that the getter saves the boot time to MMKV when it has changed.
        deviceStartTime

        System.loadLibrary("msaoaidsec")
    }

    private var accessPem = ""

    fun initAdForSplash(app: Application, adListener: AdInitListener) {
        // Cleared on each splash init, so adIsInitialized returns false until setAdInitialized is
        // called again.
        adInit = false
        // 初始化UA
        ua = WebSettings.getDefaultUserAgent(app)

        adHelper = AdHelper()

        adHelper?.initAdForSplash(app, accessPem, adListener)
    }

    fun acceptedAgreementForSplash(app: Application, adListener: AdInitListener) {
        adHelper?.acceptedAgreementForSplash(app, accessPem, adListener)
    }

    private const val DEVICE_START_TIME_KEY = "deviceStartTime"

    /**
     * <设备开机时间/>
     */
    val deviceStartTime: Long
        get() {

            synchronized(lock) {
                val lastStartTime = MMKVUtil.get(DEVICE_START_TIME_KEY, 0L) as Long
                // Boot time is wall-clock now minus elapsed time since boot in ms; e.g. now
                // 10,000,000 ms with 4,000,000,000 ns elapsed gives 9,996,000.
                val startTime =
                    (System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000)
                // A drift of 5000 ms or less keeps the stored value, so repeated reads stay
                // stable; e.g. stored 9,996,000 and computed 9,999,000 differ by 3000, so
                // 9,996,000 is returned.
                if (abs(startTime - lastStartTime) > 5000) {
                    MMKVUtil.save(DEVICE_START_TIME_KEY, startTime)
                    return startTime
                }
                return lastStartTime
            }

        }
    val model: String
        /**
         * <获取手机型号>
         */
        get() = Build.MODEL

    val userAgent: String
        get() = ua
    val isExistOaid: Boolean
        get() {
            val oaid = MMKVUtil.get("appOaid", "") as String
            return !TextUtils.isEmpty(oaid)
        }

    val businessId: String
        get() {
            val sp = MMKVUtil.get("businessId", "")
            return if (sp is String) sp else ""
        }

    private val blackId: String
        get() {
            return MMKVUtil.get("isBlack", "") as String
        }

    /**
     * <本地Oaid/>
     * @return
     */
    val localOaid: String
        get() {
            return MMKVUtil.get("appOaid", "") as String
        }


    /**
     * <是否为黑名单用户>
     * @return
     */
    val isBlackAd: Boolean
        get() {
            LogUtil.d(TAG, "isBlackAd():$blackId")
            return TextUtils.equals(blackId, "1")
        }
    val isCompliant: Boolean
        get() {
            val sp = MMKVUtil.get("isCompliant", "0")
            return TextUtils.equals(sp as String, "1")
        }

    val compliantAdInit: Boolean
        get() {
            // Defaults to "1", so with nothing stored this is true and isShowVideo is false.
            val sp = MMKVUtil.get("compliantAdInit", "1")
            return TextUtils.equals(sp as String, "1")
        }

    // 是否为归因用户
    val isAscribeUser: Boolean
        get() {
            val sp = MMKVUtil.get("isAscribeUser", "0")
            return TextUtils.equals(sp as String, "1")
        }
    val isShowPureUi: Boolean
        get() = !isAscribeUser
    val isShowVideo: Boolean
        get() {
            // True only when isCompliant is "1" and compliantAdInit holds something other than
            // "1".
            if (!isCompliant) return false
            return !compliantAdInit
        }

    fun adIsInitialized(): Boolean {
        return adInit
    }

    fun setAdInitialized() {
        adInit = true
    }

    fun onDestroyForSplash() {
        adHelper?.onDestroyForSplash()
    }
}
