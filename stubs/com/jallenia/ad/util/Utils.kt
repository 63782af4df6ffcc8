/* Stand-in for the ad library's utilities: logging, MMKV access and the eCPM report. */
package com.jallenia.ad.util

import android.util.Log
import com.tencent.mmkv.MMKV
import java.time.LocalDate

object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

object MMKVUtil {
    /** The value stored under key, with the type it was stored with, or else defaultValue. */
    fun get(key: String, defaultValue: Any): Any = MMKV.defaultMMKV().all[key] ?: defaultValue

    fun save(key: String, value: Any) {
        val editor = MMKV.defaultMMKV().edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}

/** Records the eCPM of each ad shown, by day. */
object AdReportUtil {
    /** What each stand-in ad earns: nothing, unless a test sets it. */
    var standInEcpm = 0.0

    private var day = LocalDate.now()
    private var todayCpm = 0.0
    private var todayLastRewardVideoCpm = 0.0

    fun onShow(isRewardVideo: Boolean) {
        startDay()
        todayCpm += standInEcpm
        if (isRewardVideo) todayLastRewardVideoCpm = standInEcpm
    }

    fun getTodayCpm(): Double {
        startDay()
        return todayCpm
    }

    fun getTodayLastRewardVideoCpm(): Double {
        startDay()
        return todayLastRewardVideoCpm
    }

    private fun startDay() {
        if (day != LocalDate.now()) {
            day = LocalDate.now()
            todayCpm = 0.0
            todayLastRewardVideoCpm = 0.0
        }
    }
}
