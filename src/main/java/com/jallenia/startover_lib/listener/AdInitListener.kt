package com.jallenia.startover_lib.listener

/**
 * The start-up flow's callbacks. Each flow ends in exactly one of showYinSi (the privacy terms
 * are still to be agreed) and coldLaunchSplashAfterToMain.
 */
interface AdInitListener {
    fun coldLaunchSplashAfterToMain()
    fun showYinSi()
    fun adInitCallBack()
    fun uMengInitCallBack()
}
