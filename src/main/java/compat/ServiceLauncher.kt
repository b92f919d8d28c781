package compat

import android.content.Context
import android.content.Intent

object ServiceLauncher {
    /** Starts a service that promises to go to the foreground (API 26 and up). */
    fun startForeground(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
