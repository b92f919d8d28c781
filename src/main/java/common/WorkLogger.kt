package common

import android.util.Log

/** The logger of background work. */
object WorkLogger {
    fun get(): WorkLogger = this

    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
