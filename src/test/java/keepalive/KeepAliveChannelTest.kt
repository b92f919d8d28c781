/*
 * Drives the keepalive method channel through the launched MainActivity and checks the effects
 * under Robolectric. The tests look at the notification channel, the started and stopped
 * SyncKeepAliveService, notice 7001, and the session held by SyncKeepAliveNotifier. Every call
 * carries an episode number. update and end act only on the held episode, while a second begin
 * replaces the first session.
 */
package keepalive

import android.app.NotificationManager
import android.content.Intent
import app.platform.SyncKeepAliveNotifier
import net.thodin.fidomail_mobile.Launched
import net.thodin.fidomail_mobile.SyncKeepAliveService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveChannelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(NotificationManager::class.java)!!
    private val app = Launched()

    /**
     * SyncKeepAliveNotifier is a process-wide object, so its fields are reset here and no test
     * starts with a session or running flag left over.
     */
    @Before
    fun noSessionHeld() {
        SyncKeepAliveNotifier.session = null
        SyncKeepAliveNotifier.serviceRunning = false
    }

    /**
     * Every call sends the full argument map; only text varies, so a changed notice can be told
     * apart.
     */
    private fun call(method: String, episode: Int, text: String = "3 folders") =
        app.call("keepalive", method, mapOf("episode" to episode, "channelId" to "sync", "title" to "Syncing", "text" to text)).value

    /**
     * Returns the text shown by notice 7001, or null once the notice is cancelled.
     */
    private fun shownText() = shadowOf(notifications).getNotification(7001)?.extras?.getString("android.text")

    /**
     * Each read takes the next intent off Robolectric's queue of started services, so repeated
     * reads walk the starts in order.
     */
    private fun startedServiceIntent(): Intent = shadowOf(context).nextStartedService

    @Test
    fun beginMakesTheChannelAndStartsTheServiceInTheForeground() {
        assertNull(call("begin", 1))
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("sync").importance)
        val intent = startedServiceIntent()
        assertEquals(1, intent.getIntExtra("episode", 0))
        // Robolectric does not run a started service itself, so the test builds one from the
        // intent and sends it a start command to watch it go to the foreground.
        val service = Robolectric.buildService(SyncKeepAliveService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(7001, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Syncing", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
    }

    @Test
    fun updateRepostsTheNotificationForTheHeldEpisodeOnly() {
        call("begin", 1)
        assertNull(call("update", 1, "1 folder left"))
        assertEquals("1 folder left", shownText())
        // Episode 9 is not held, so its update still answers null but leaves the notice unchanged.
        assertNull(call("update", 9, "stale"))
        assertEquals("1 folder left", shownText())
        assertEquals(1, SyncKeepAliveNotifier.session!!.episode)
    }

    @Test
    fun endStopsTheServiceAndRemovesTheNotification() {
        call("begin", 1)
        call("update", 1)
        assertNull(call("end", 1))
        assertEquals(SyncKeepAliveService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        assertNull(shownText())
        assertNull(SyncKeepAliveNotifier.session)
        assertFalse(SyncKeepAliveNotifier.serviceRunning)
    }

    @Test
    fun endWithoutArgumentsEndsEpisodeZeroOnly() {
        call("begin", 1)
        // With no arguments, the call is treated as ending episode 0, which is not held, so
        // session 1 survives.
        assertNull(app.call("keepalive", "end").value)
        assertEquals(1, SyncKeepAliveNotifier.session!!.episode)
    }

    @Test
    fun secondBeginCancelsTheFirstSession() {
        call("begin", 1)
        call("begin", 2)
        // The first session's service is stopped, and the start queue holds episode 1 and then
        // episode 2.
        assertEquals(SyncKeepAliveService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        assertEquals(1, startedServiceIntent().getIntExtra("episode", 0))
        assertEquals(2, startedServiceIntent().getIntExtra("episode", 0))
        assertEquals(2, SyncKeepAliveNotifier.session!!.episode)
    }

    @Test
    fun badArgumentsAndUnknownMethodsAreRefused() {
        // Both a map without channelId and a plain string instead of a map end in the error code
        // keepalive-begin-failed.
        assertEquals("error keepalive-begin-failed", app.call("keepalive", "begin", mapOf("episode" to 1)).value)
        assertEquals("error keepalive-begin-failed", app.call("keepalive", "begin", "episode 1").value)
        assertEquals("notImplemented", app.call("keepalive", "pause").value)
    }
}
