package app.platform

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import common.KeepAliveSession
import net.thodin.fidomail_mobile.SyncKeepAliveService

/** Holds the sync session that the keep-alive notice shows, and whether its service runs. */
object SyncKeepAliveNotifier {
    const val NOTIFICATION_ID = 7001

    var session: KeepAliveSession? = null

    var serviceRunning = false

    /** Ends the held session if it is that episode's: stops the service and removes the notice. */
    fun cancelSession(context: Context, episode: Int) {
        if (session?.episode != episode) return
        session = null
        context.stopService(Intent(context, SyncKeepAliveService::class.java))
        serviceRunning = false
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    @Suppress("DEPRECATION")
    fun buildNotification(context: Context, session: KeepAliveSession): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, session.channelId) else Notification.Builder(context)
        return builder
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(session.title)
            .setContentText(session.text)
            .setOngoing(true)
            .build()
    }
}
