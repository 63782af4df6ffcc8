/*
 * Reads the calls file line by line and sends each call to a Host. It then launches any activities
 * the call started, runs delayed main-thread work, and prints the replies, view texts, events and
 * channel calls that came back. Each call's output is cleared before the next line.
 */
package com.zero.flutter_gromore_ads

import android.os.Looper
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberStrategy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The host example: plays Flutter on a file of calls (-Dcalls=FILE), one JSON object a line,
 * {"method": ..., "arguments": {...}} or {"view": viewType, "arguments": {...}}, and prints what
 * comes back to Dart.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // Building the Host starts the config server and attaches the plug-in to a
        // FragmentActivity.
        val host = Host()
        // Whole numbers arrive as Int, as Flutter's codec delivers them.
        val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberStrategy { reader ->
            reader.nextString().let { it.toIntOrNull() ?: it.toLongOrNull() ?: it.toDouble() }
        }).create()
        // Blank lines are skipped.
        for (line in File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }) {
            val call = gson.fromJson(line, Map::class.java)
            @Suppress("UNCHECKED_CAST")
            val arguments = call["arguments"] as Map<String, Any?>? ?: emptyMap()
            println("> $line")
            try {
                // A line with a "view" key creates that view, and any "method" on the same line is
                // ignored.
                if (call["view"] != null) {
                    val view = host.createView(call["view"] as String, arguments)
                    println("view ${call["view"]} shows ${Host.texts(view.getView())}")
                } else {
                    println("reply ${call["method"]}: ${host.call(call["method"] as String, arguments)}")
                }
            } catch (e: Exception) {
                // A failing call is printed and the run goes on with the next line.
                println("error ${call["method"]}: $e")
            }
            // Activities started by the call, such as the splash page, are created here and their
            // visible texts printed.
            for (activity in host.launchStarted()) {
                println("activity ${activity.javaClass.simpleName} shows ${Host.texts(activity.window.decorView)}")
            }
            // Advances the main looper a minute, so delayed tasks such as the 3-second OAID
            // timeout run before the output is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            host.events.forEach { println("event $it") }
            host.toDart.forEach { println("invokeMethod $it") }
            // Cleared so each line's output shows only what that call produced.
            host.events.clear()
            host.toDart.clear()
        }
    }
}
