/* Stand-in for the Toaster library's ToastUtils: it only keeps the application. */
package com.hjq.toast

import android.app.Application

object ToastUtils {
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
