package com.jallenia.startover_lib.util

import com.jallenia.startover_lib.StartoverConfig
import com.umeng.analytics.MobclickAgent

/**
 * Reports the user's actions to the analytics SDK.
 */
object UMengClickAgentUtil {
    fun onEvent(action: String) {
        MobclickAgent.onEvent(StartoverConfig.app, action)
    }
}
