/*
 * Registers the app's two native channels when the engine is configured: the spell checker as an
 * engine plugin, and the keep-alive handler on its own method channel.
 */
package net.thodin.fidomail_mobile

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import keepalive.KeepAlivePlugin
import spell.SpellCheckerPlugin

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(SpellCheckerPlugin())
        // The handler is built on the application context rather than on this activity.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "net.example.fidomail/keepalive")
            .setMethodCallHandler(KeepAlivePlugin(applicationContext))
    }
}
