package net.thodin.fidomail_mobile

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.platform.SyncKeepAliveNotifier

/** Keeps the app alive while a sync runs, in the foreground with the held session's notice. */
class SyncKeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val session = SyncKeepAliveNotifier.session
        if (session == null) {
            stopSelf()
        } else {
            startForeground(SyncKeepAliveNotifier.NOTIFICATION_ID, SyncKeepAliveNotifier.buildNotification(this, session))
        }
        return START_NOT_STICKY
    }
}
