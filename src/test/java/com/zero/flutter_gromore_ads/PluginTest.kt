package com.zero.flutter_gromore_ads

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class PluginTest : HostTest() {
    @Test
    fun attachingSetsTheHandlersAndRegistersTheFourViewTypes() {
        // The delegate is reached through PluginDelegate.instance, and the same object must serve
        // both channels.
        val delegate = PluginDelegate.instance!!.get()
        assertSame(delegate, host.messenger.methodCallHandlers[Host.METHOD_CHANNEL])
        assertSame(delegate, host.messenger.streamHandlers[Host.EVENT_CHANNEL])
        // The registry must hold exactly these four ids, so adding a view type means adding it to
        // this set.
        assertEquals(
            setOf(PluginDelegate.feedViewTypeId, PluginDelegate.drawFullViewTypeId,
                PluginDelegate.dramaHomeViewTypeId, PluginDelegate.dramaPlayViewTypeId),
            host.registry.factories.keys
        )
        // A method name the delegate doesn't know must come back as Host.NOT_IMPLEMENTED.
        assertEquals(Host.NOT_IMPLEMENTED, host.call("noSuchMethod"))
    }

    @Test
    fun detachingClearsTheHandlers() {
        // A bare messenger, not the host's, so the checks see only what this plug-in registered.
        val messenger = BinaryMessenger()
        val plugin = FlutterGromoreAdsPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger, PlatformViewRegistry()))
        plugin.onAttachedToActivity(ActivityPluginBinding(host.activity))
        // Detaching from the activity alone, without onDetachedFromEngine, is expected to clear
        // both handlers.
        plugin.onDetachedFromActivity()
        // assertNull passes whether the key was removed or mapped to null, since the stub maps
        // allow null values.
        assertNull(messenger.methodCallHandlers[Host.METHOD_CHANNEL])
        assertNull(messenger.streamHandlers[Host.EVENT_CHANNEL])
    }
}
