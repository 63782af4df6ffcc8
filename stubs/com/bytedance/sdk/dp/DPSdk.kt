/*
 * Stand-in for the short-drama content SDK (DPSdk). It plays no video: init checks the app's
 * settings file, and the factory answers from the catalogue dramas.json beside this file.
 */
package com.bytedance.sdk.dp

import android.app.Application
import com.google.gson.JsonParser

class DPDrama(val id: Long, val title: String, val category: String, val total: Int)

class DPSdkConfig private constructor(val listener: InitListener?) {
    fun interface InitListener {
        fun onInitComplete(isSuccess: Boolean, message: String)
    }

    class Builder {
        private var listener: InitListener? = null

        fun debug(debug: Boolean) = this
        fun needInitAppLog(needInitAppLog: Boolean) = this
        fun initListener(listener: InitListener) = apply { this.listener = listener }
        fun build() = DPSdkConfig(listener)
    }
}

object DPSdk {
    private var initSuccess = false

    /** Succeeds when the app's asset settingsName holds a JSON object; the listener hears at once. */
    fun init(app: Application, settingsName: String, config: DPSdkConfig) {
        val failure = try {
            val text = app.assets.open(settingsName).bufferedReader().use { it.readText() }
            if (JsonParser.parseString(text).isJsonObject) null else "$settingsName is no JSON object"
        } catch (e: Exception) {
            "$settingsName can't be read: $e"
        }
        initSuccess = failure == null
        config.listener?.onInitComplete(initSuccess, failure ?: "success")
    }

    fun isInitSuccess() = initSuccess

    fun factory(): IDPWidgetFactory = DPWidgetFactory
}
