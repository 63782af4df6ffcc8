/* Stand-in for the UMeng analytics SDK's event reporting: it logs each event under the tag "UMeng". */
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {
        Log.i("UMeng", "onEvent $eventId")
    }
}
