package support;

import android.view.textservice.SpellCheckerSession;

/** An open platform spell-checker session. */
public final class SessionHandle {
    public final SpellCheckerSession session;

    public SessionHandle(int kind, SpellCheckerSession session) {
        this.session = session;
    }
}
