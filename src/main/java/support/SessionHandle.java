/*
 * Boxes a platform SpellCheckerSession; SpellCore.finish closes it through this field when its
 * request ends.
 */
package support;

import android.view.textservice.SpellCheckerSession;

/** An open platform spell-checker session. */
public final class SessionHandle {
    public final SpellCheckerSession session;

    public SessionHandle(SpellCheckerSession session) {
        this.session = session;
    }
}
