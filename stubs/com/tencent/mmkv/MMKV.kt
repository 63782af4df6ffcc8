/*
 * Stand-in for Tencent's MMKV, whose native code can't load on this JVM: the default instance is
 * the framework's SharedPreferences file "mmkv".
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

enum class MMKVLogLevel { LevelError }

class MMKV private constructor(preferences: SharedPreferences) : SharedPreferences by preferences {
    companion object {
        private lateinit var preferences: SharedPreferences

        fun initialize(context: Context, logLevel: MMKVLogLevel) {
            preferences = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
        }

        fun defaultMMKV(): MMKV = MMKV(preferences)
    }
}
