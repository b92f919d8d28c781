package net.thodin.fidomail_mobile

import android.app.NotificationManager
import android.app.Service
import android.content.pm.ApplicationInfo
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

/**
 * The start: runs the app as a debug build, launches MainActivity and plays the Dart side from a
 * calls file (-Dcalls, default example.calls). A line `<channel> <method> [JSON arguments]` is
 * handed to that channel's handler at once; `wait <ms>` runs the main looper that long (0: what is
 * due); `detach` destroys the activity. Replies print as they come, and so do the notifications
 * shown. Services that the app starts or stops are started or stopped after each line, as Android
 * would.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun play() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        val messenger = activity.get().flutterEngine.dartExecutor.binaryMessenger
        val services = mutableMapOf<String, ServiceController<out Service>>()
        var shown = ""
        File(System.getProperty("calls", "example.calls")).forEachLine { raw ->
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) return@forEachLine
            println("> $line")
            val parts = line.split(Regex("\\s+"), limit = 3)
            when (parts[0]) {
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(parts[1].toLong()))
                "detach" -> activity.pause().stop().destroy()
                else -> messenger.dispatch(
                    "net.example.fidomail/" + parts[0],
                    MethodCall(parts[1], parts.getOrNull(2)?.let { decode(JSONTokener(it).nextValue()) }),
                    Printer("${parts[0]} ${parts[1]}"),
                )
            }
            generateSequence { shadowOf(app).nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
            generateSequence { shadowOf(app).nextStartedService }.forEach {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(it.component!!.className) as Class<Service>
                services.getOrPut(type.name) { Robolectric.buildService(type, it).create() }.startCommand(0, 1)
            }
            val now = shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications
                .joinToString("\n") { "  notification ${it.id}: ${it.notification.extras.getString("android.title")} | ${it.notification.extras.getString("android.text")}" }
            if (now != shown) println(now.ifEmpty { "  no notification" })
            shown = now
        }
    }

    private fun decode(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { decode(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { decode(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }

    private class Printer(val label: String) : MethodChannel.Result {
        override fun success(result: Any?) = println("< $label: success ${JSONObject.wrap(result)}")

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("< $label: error $errorCode ($errorMessage)")

        override fun notImplemented() = println("< $label: notImplemented")
    }
}
