package spell;

import support.SessionHandle;

/** One check in flight: its id, what answers it, its watchdog's withdrawal and its session. */
public final class SpellRequest {
    public final int id;
    public final Object onFinish;
    public Object cancelTimeout;
    public SessionHandle session;

    public SpellRequest(int id, Object onFinish) {
        this.id = id;
        this.onFinish = onFinish;
    }
}
