/*
 * Stand-in for the Flutter embedding's BinaryMessenger. No engine or codec: it keeps the handler
 * that each channel name registers, so that a host can deliver calls, and hands what a channel
 * sends to Dart to toDart.
 */
package io.flutter.plugin.common

open class BinaryMessenger {
    val methodCallHandlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    val streamHandlers = HashMap<String, EventChannel.StreamHandler?>()
    var toDart: (channel: String, method: String, arguments: Any?) -> Unit = { _, _, _ -> }
}
