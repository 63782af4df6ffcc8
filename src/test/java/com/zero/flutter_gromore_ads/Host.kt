package com.zero.flutter_gromore_ads

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import configserver.ConfigServer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Flutter host for the tests and the example: a real FragmentActivity with the plug-in
 * attached, listening on its event channel, and the stand-in config server running.
 */
class Host(activityClass: Class<out Activity> = FragmentActivity::class.java) {
    val controller = Robolectric.buildActivity(activityClass).setup()
    val activity: Activity = controller.get()
    val messenger = BinaryMessenger()
    val registry = PlatformViewRegistry()
    val events = ArrayList<Any?>()
    /** What views sent to Dart, as "channel method arguments". */
    val toDart = ArrayList<String>()

    init {
        ConfigServer.start(Uri.parse(activity.getString(R.string.startover_host)).port)
        messenger.toDart = { channel, method, arguments -> toDart.add("$channel $method $arguments") }
        val plugin = FlutterGromoreAdsPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger, registry))
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))
        messenger.streamHandlers[EVENT_CHANNEL]!!.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events.add(event)
            }
        })
    }

    /**
     * Delivers a method call, runs the main looper until it replies or three seconds pass, and
     * returns the reply: its value, NOT_IMPLEMENTED or NO_REPLY.
     */
    fun call(method: String, arguments: Map<String, Any?> = emptyMap()): Any? {
        var reply: Any? = NO_REPLY
        messenger.methodCallHandlers[METHOD_CHANNEL]!!.onMethodCall(MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    reply = result
                }

                override fun notImplemented() {
                    reply = NOT_IMPLEMENTED
                }
            })
        val end = System.currentTimeMillis() + 3000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (reply !== NO_REPLY || System.currentTimeMillis() >= end) return reply
            Thread.sleep(5)
        }
    }

    /** Creates a platform view by its type and attaches it to the host activity. */
    fun createView(viewType: String, arguments: Any?): PlatformView {
        val view = registry.factories[viewType]!!.create(activity, 0, arguments)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view.getView())
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /** Starts, as Android would, each activity that the plug-in asked for. */
    fun launchStarted(): List<Activity> = generateSequence { shadowOf(activity).nextStartedActivity }
        .map { Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get() }
        .toList()

    companion object {
        const val METHOD_CHANNEL = "plugins.com.sq.flutter/method"
        const val EVENT_CHANNEL = "plugins.com.sq.flutter/event"
        val NOT_IMPLEMENTED: Any = object {
            override fun toString() = "not implemented"
        }
        val NO_REPLY: Any = object {
            override fun toString() = "no reply"
        }

        /** The texts that a view shows. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
