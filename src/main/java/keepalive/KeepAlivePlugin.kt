/*
 * Opens SQLite helpers through FrameworkOpenHelper for named databases, and handles Flutter
 * method-channel calls that drive a keep-alive sync session. The session state is shared through
 * SyncKeepAliveNotifier. "begin" replaces any current session, makes sure the notification channel
 * exists, and starts SyncKeepAliveService once. "update" changes the notification only for the
 * same episode, and "end" cancels by episode. Exceptions go back to Dart as channel errors instead
 * of propagating.
 */
package keepalive

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import app.platform.SyncKeepAliveNotifier
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import common.parseSession
import compat.ServiceLauncher
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dbimpl.FrameworkOpenHelper
import net.thodin.fidomail_mobile.SyncKeepAliveService
import notifications.ChannelFactory

class KeepAlivePlugin(val context: Context) : SupportSQLiteOpenHelper.Factory, MethodChannel.MethodCallHandler {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val name = configuration.name
        // require throws IllegalArgumentException when the name is null or empty, so unnamed
        // in-memory configurations are rejected here.
        require(!name.isNullOrEmpty()) { "Must set a non-null database name to a configuration that uses the no backup directory." }
        return FrameworkOpenHelper(context, name, configuration.callback, true, true)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Read once before dispatch, so "begin" can cancel the previous session and "update"
        // compares against the session as it was when the call arrived.
        val currentSession = SyncKeepAliveNotifier.session
        try {
            when (call.method) {
                "begin" -> {
                    val session = parseSession(call.arguments)
                    // Cancelling the old episode before storing the new one keeps at most one
                    // tracked session.
                    currentSession?.let { SyncKeepAliveNotifier.cancelSession(context, it.episode) }
                    SyncKeepAliveNotifier.session = session

                    // Notification channels exist only from API 26; on older versions the channel
                    // setup is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        with(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
                            com.dexterous.flutterlocalnotifications.a_2.n()
                            val channel = ChannelFactory.create(session.channelId)
                            ChannelFactory.configure(channel)
                            createNotificationChannel(channel)
                        }
                    }

                    // The flag stops a repeated "begin" from starting the service again. The
                    // service learns the episode through the "episode" extra.
                    if (!SyncKeepAliveNotifier.serviceRunning) {
                        val serviceIntent =
                            Intent(context, SyncKeepAliveService::class.java)
                                .putExtra("episode", session.episode)
                        // From Android O, apps in the background face limits on starting plain
                        // services, so the foreground path goes through ServiceLauncher.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ServiceLauncher.startForeground(context, serviceIntent)
                        } else {
                            context.startService(serviceIntent)
                        }
                        // This is set only after the start call returns. If starting throws, the
                        // flag stays false and the catch reports the failure.
                        SyncKeepAliveNotifier.serviceRunning = true
                    }
                    result.success(null)
                }
                "update" -> {
                    val session = parseSession(call.arguments)
                    // Only the session of the running episode may be updated.
                    if (currentSession != null && currentSession.episode == session.episode) {
                        SyncKeepAliveNotifier.session = session

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            with(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
                                com.dexterous.flutterlocalnotifications.a_2.n()
                                val channel = ChannelFactory.create(session.channelId)
                                ChannelFactory.configure(channel)
                                createNotificationChannel(channel)
                            }
                        }
                        val notification = SyncKeepAliveNotifier.buildNotification(context, session)
                        // If the service isn't running, the new session is still stored but no
                        // notification is posted.
                        if (SyncKeepAliveNotifier.serviceRunning) {
                            with(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
                                notify(SyncKeepAliveNotifier.NOTIFICATION_ID, notification)
                            }
                        }
                    }
                    // An update for a different episode, or with no current session, is dropped
                    // but still answers success.
                    result.success(null)
                }
                "end" -> {
                    // Number accepts either Int or Long from the codec. A missing map or key
                    // yields 0.
                    val episode = (call.arguments as? Map<String, Any?>)?.get("episode") as? Number
                    SyncKeepAliveNotifier.cancelSession(context, episode?.toInt() ?: 0)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            // The error code carries the method name, for example "keepalive-update-failed", and
            // the message is the exception's toString.
            result.error("keepalive-${call.method}-failed", e.toString(), null)
        }
    }
}
