package core;

import kotlin.jvm.functions.Function1;

import spell.SpellOutcome;
import spell.SpellRequest;
import spell.SpellSessionFactory;

/**
 * The state of the spell channel: how sessions are opened, where the watchdog is scheduled, the
 * logger, the one pending request and the next request id.
 */
public final class SpellCore {
    public final SpellSessionFactory opener;
    public final SpellSessionFactory scheduler;
    public final Function1 logger;
    public SpellRequest pending;
    public int nextId = 1;

    public SpellCore(SpellSessionFactory opener, SpellSessionFactory scheduler, Function1 logger) {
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
        SpellRequest request = this.pending;
        if (request == null || request.id != id) {
            return;
        }
        this.pending = null;
        if (request.cancelTimeout != null) {
            request.cancelTimeout.invoke();
        }
        if (request.session != null) {
            request.session.session.close();
        }
        this.logger.invoke("spell: request " + id + " finished: " + outcome.getClass().getSimpleName());
        request.onFinish.invoke(outcome);
    }
}
