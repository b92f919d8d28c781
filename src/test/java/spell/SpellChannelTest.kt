/*
 * Exercises the spell channel end to end through the launched activity, with checking served by
 * the test's ShadowTextServicesManager and a word-list checker. Platform callbacks run on the main
 * looper, so most tests call idle before they read a reply. The tests pin the channel's rules: one
 * pending check at a time, a newer check or a reset fails the older one, a watchdog answers after
 * twelve seconds, probe works only in debug builds, and every call fails once the plugin is
 * detached.
 */
package spell

import android.content.pm.ApplicationInfo
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import net.thodin.fidomail_mobile.Launched
import net.thodin.fidomail_mobile.Reply
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spellchecker.ShadowTextServicesManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpellChannelTest {
    private val app = Launched()

    /**
     * maxSuggestions 2 caps each row at two words. stall is set only by the watchdog test, where
     * no callback comes before the timeout.
     */
    private fun check(text: String, method: String = "check", stall: Boolean = false) =
        app.call("spell", method, mapOf("text" to text, "maxSuggestions" to 2, "stall" to stall))

    /**
     * Runs the main looper's due tasks. A positive millis also moves the clock forward, which
     * fires delayed tasks such as the watchdog.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * probe is served only when the app is debuggable, so the probe tests set FLAG_DEBUGGABLE
     * first.
     */
    private fun debugBuild() {
        RuntimeEnvironment.getApplication().applicationInfo.flags =
            RuntimeEnvironment.getApplication().applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
    }

    private fun failed(message: String) = mapOf("kind" to "failed", "message" to message)

    @Test
    fun statusNamesTheCurrentChecker() {
        assertEquals(
            mapOf("api" to 35, "enabled" to true, "checker" to "spellchecker/.WordListSpellChecker", "checkerLabel" to "Built-in word list"),
            app.call("spell", "status").value,
        )
    }

    @Test
    fun checkAnswersOnceWithEachMisspelledWord() {
        val reply = check("helo wrld")
        // idle lets the platform callback run before the single answer is read.
        idle()
        // Spans are [start, end) offsets into the text: helo runs from 0 to 4, and wrld, after the
        // space, from 5 to 9.
        assertEquals(
            mapOf(
                "kind" to "suggestions",
                "suggestions" to listOf(
                    mapOf("start" to 0, "end" to 4, "attributes" to 6, "suggestions" to listOf("held", "hello")),
                    mapOf("start" to 5, "end" to 9, "attributes" to 6, "suggestions" to listOf("wild", "world")),
                ),
            ),
            reply.value,
        )
    }

    @Test
    fun probeCarriesTheRawMapsInADebugBuild() {
        debugBuild()
        val reply = check("see you tomorow", method = "probe")
        idle()
        val raw = (reply.value as Map<*, *>)["raw"] as List<*>
        // The raw maps also carry count, cookie and sequence, which the normal reply leaves out;
        // "tomorow" starts at offset 8.
        assertEquals(
            listOf(mapOf("start" to 8, "end" to 15, "attributes" to 6, "count" to 2, "cookie" to 1, "sequence" to 0, "suggestions" to listOf("tomorrow", "for"))),
            raw,
        )
    }

    @Test
    fun probeOutsideADebugBuildAndUnknownMethodsAreNotImplemented() {
        // Outside a debug build, probe answers notImplemented, just like an unknown method.
        assertEquals("notImplemented", check("helo", method = "probe").value)
        assertEquals("notImplemented", app.call("spell", "define").value)
    }

    @Test
    fun stalledProbeIsAnsweredByTheWatchdogAfter12Seconds() {
        debugBuild()
        val reply = check("helo", method = "probe", stall = true)
        // At 11,999 ms there is no answer yet. One more millisecond reaches 12,000, and the
        // watchdog answers failed timeout with an empty raw list, since no callback came.
        idle(11_999)
        assertEquals(emptyList<Any?>(), reply.answers)
        idle(1)
        assertEquals(failed("timeout") + ("raw" to emptyList<Any?>()), reply.value)
    }

    @Test
    fun newCheckSupersedesThePendingOneWhoseLateCallbackIsDropped() {
        val first = check("helo")
        val second = check("wrld")
        // The second check fails the first at once, before any idle, with "superseded".
        assertEquals(failed("superseded"), first.value)
        idle()
        // After idle, the first check's late callback must not add a second answer.
        assertEquals(1, first.answers.size)
        val rows = (second.value as Map<*, *>)["suggestions"] as List<*>
        assertEquals(listOf("wild", "world"), (rows.single() as Map<*, *>)["suggestions"])
    }

    @Test
    fun resetFailsThePendingCheckAndAnswersTrue() {
        val pending = check("helo")
        // reset answers true whether or not a check is pending, as the second call shows.
        assertEquals(true, app.call("spell", "reset").value)
        assertEquals(failed("reset"), pending.value)
        assertEquals(true, app.call("spell", "reset").value)
    }

    @Test
    fun checkWithSpellCheckingOffIsUnavailable() {
        ShadowTextServicesManager.enabled = false
        // The shadow's flag is static, so it is restored in finally for the tests that follow.
        try {
            assertEquals(mapOf("kind" to "unavailable", "reason" to "disabled"), check("helo").value)
        } finally {
            ShadowTextServicesManager.enabled = true
        }
    }

    @Test
    fun openSettingsOpensTheSpellCheckerSettings() {
        assertEquals(true, app.call("spell", "openSettings").value)
        assertEquals(
            "com.android.settings.Settings\$SpellCheckersSettingsActivity",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className,
        )
    }

    @Test
    fun detachFailsThePendingCheckAndEveryLaterCall() {
        // The plugin is fetched before destroy, since detaching empties the engine's plugin
        // registry.
        val plugin = app.activity.get().flutterEngine.plugins.get(SpellCheckerPlugin::class.java) as SpellCheckerPlugin
        val pending = check("helo")
        app.activity.pause().stop().destroy()
        assertEquals(failed("detached"), pending.value)
        // Running past the watchdog's 12 seconds still leaves exactly one answer.
        idle(12_000)
        assertEquals(1, pending.answers.size)
        val later = Reply()
        // Calls the detached plugin directly; any method now answers failed detached.
        plugin.onMethodCall(MethodCall("status", null), later)
        assertEquals(failed("detached"), later.value)
    }
}
