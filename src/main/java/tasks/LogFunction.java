/*
 * Sends each message to Logcat at debug level under the tag fidomail.spell. String.valueOf turns
 * null into the text "null".
 */
package tasks;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The spell channel's logger. */
public final class LogFunction implements Function1 {
    @Override
    public Object invoke(Object message) {
        Log.d("fidomail.spell", String.valueOf(message));
        return Unit.INSTANCE;
    }
}
