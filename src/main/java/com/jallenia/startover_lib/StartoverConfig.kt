package com.jallenia.startover_lib

import android.app.Application

/**
 * Keeps the application and the app's settings that initAd hands in; the start-up flow reads them
 * from here.
 */
object StartoverConfig {
    lateinit var app: Application
        private set
    lateinit var config: StartoverConfigInterface
        private set

    fun init(app: Application, config: StartoverConfigInterface) {
        this.app = app
        this.config = config
    }
}
