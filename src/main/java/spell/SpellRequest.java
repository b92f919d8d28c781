package spell;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import support.SessionHandle;

/** One check in flight: its id, what answers it, its watchdog's withdrawal and its session. */
public final class SpellRequest {
    public final int id;
    public final Function1 onFinish;
    public Function0 cancelTimeout;
    public SessionHandle session;

    public SpellRequest(int id, Function1 onFinish) {
        this.id = id;
        this.onFinish = onFinish;
    }
}
