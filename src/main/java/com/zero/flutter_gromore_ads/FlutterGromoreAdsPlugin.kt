/*
 * Creates the method and event channels on the engine's messenger when the engine attaches. Each
 * activity attachment then builds a new PluginDelegate for that activity and makes it the handler
 * of both channels before registering it. Detaching from the activity unsets both handlers, and
 * detaching from the engine does nothing.
 */
package com.zero.flutter_gromore_ads

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The plug-in's start: the engine attaches it, and each host activity gets a PluginDelegate that
 * answers the method channel and feeds the event channel.
 */
class FlutterGromoreAdsPlugin : FlutterPlugin, ActivityAware {
    /**
     * Kept because the delegate needs the engine binding, which only onAttachedToEngine receives.
     */
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
        // The Dart side must use these exact channel names; the test Host uses the same strings.
        methodChannel = MethodChannel(binding.binaryMessenger, "plugins.com.sq.flutter/method")
        eventChannel = EventChannel(binding.binaryMessenger, "plugins.com.sq.flutter/event")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Each attachment makes a new delegate, which replaces the previous one as the handler.
        val delegate = PluginDelegate(binding.activity, this.binding, methodChannel)
        methodChannel.setMethodCallHandler(delegate)
        eventChannel.setStreamHandler(delegate)
        // register runs after both handlers are set.
        delegate.register()
    }

    override fun onDetachedFromActivity() {
        // Only the channel handlers are cleared; the delegate is left as it is.
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }
}
