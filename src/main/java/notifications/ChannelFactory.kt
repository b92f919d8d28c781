package notifications

import android.app.NotificationChannel
import android.app.NotificationManager

/** The notification channel of the sync keep-alive notice (API 26 and up). */
object ChannelFactory {
    fun create(id: String): NotificationChannel = NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW)

    /** A quiet channel: no badge, no sound. */
    fun configure(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.setSound(null, null)
    }
}
