/*
 * Supplies the values that the start-up flow sends in its config request, the analytics key and
 * channel, the agreement flag, and the ad library's configuration.
 */
package com.jallenia.startover_lib

import android.content.Context
import com.jallenia.ad.config.AdConfig

/**
 * The app's settings for the start-up flow.
 */
interface StartoverConfigInterface {
    fun getAppClient(): String
    fun isAgree(): Boolean
    fun getUmengAppKey(): String
    fun getProjectId(): String
    fun getVersion(): String
    fun getReChannel(): String
    fun getChannel(): String
    fun getAdConfig(context: Context): AdConfig
}
