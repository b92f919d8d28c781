package net.thodin.fidomail_mobile

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** The app as its Dart side meets it: MainActivity launched, calls handed to its channels. */
class Launched {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()

    fun call(channel: String, method: String, arguments: Any? = null) = Reply().also {
        activity.get().flutterEngine.dartExecutor.binaryMessenger
            .dispatch("net.example.fidomail/$channel", MethodCall(method, arguments), it)
    }
}

/** Every answer that one call got; `value` is the one answer. */
class Reply : MethodChannel.Result {
    val answers = mutableListOf<Any?>()
    val value get() = answers.single()

    override fun success(result: Any?) {
        answers += result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        answers += "error $errorCode"
    }

    override fun notImplemented() {
        answers += "notImplemented"
    }
}
