package core;

import android.view.textservice.SpellCheckerSession;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import spell.SpellOutcome;
import spell.SpellRequest;

/**
 * The state of the spell channel: how sessions are opened, where the watchdog is scheduled, the
 * logger, the one pending request and the next request id.
 */
public final class SpellCore {
    public final Object opener;
    public final Object scheduler;
    public final Object logger;
    public Object pending;
    public int nextId = 1;

    public SpellCore(Object opener, Object scheduler, Object logger) {
        this.opener = opener;
        this.scheduler = scheduler;
        this.logger = logger;
    }

    /**
     * Finishes the pending request if it has this id, and only once: clears pending, withdraws
     * its watchdog, closes its session and hands the outcome to its onFinish. Other ids are
     * ignored.
     */
    public void finish(int id, SpellOutcome outcome) {
        SpellRequest request = (SpellRequest) this.pending;
        if (request == null || request.id != id) {
            return;
        }
        this.pending = null;
        if (request.cancelTimeout != null) {
            ((Function0) request.cancelTimeout).invoke();
        }
        if (request.session != null) {
            ((SpellCheckerSession) request.session.session).close();
        }
        ((Function1) this.logger).invoke("spell: request " + id + " finished: " + outcome.getClass().getSimpleName());
        ((Function1) request.onFinish).invoke(outcome);
    }
}
