/* Stand-in for the UMeng analytics SDK's set-up: it logs the app key and channel under the tag "UMeng". */
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    fun init(context: Context, appKey: String, channel: String) {
        Log.i("UMeng", "init appKey=$appKey channel=$channel")
    }
}
