/* Stand-in for the Flutter embedding's MethodChannel and MethodCall, on the BinaryMessenger stand-in. */
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.methodCallHandlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) = messenger.toDart(name, method, arguments)
}

class MethodCall(val method: String, val arguments: Any?) {
    /**
     * Non-map arguments give null in this stub, unlike Flutter, which throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
