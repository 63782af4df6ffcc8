package com.zero.flutter_gromore_ads.config

import com.jallenia.startover_lib.AdInit

object CacheManager {
    /** True once the start-up flow has stored an OAID. */
    fun getIsOAIDReady(): Boolean = AdInit.isExistOaid
}
