/* Stand-in for the Flutter embedding's ActivityAware: how an engine hands its activity to a plug-in. */
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

class ActivityPluginBinding(val activity: Activity)

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}
