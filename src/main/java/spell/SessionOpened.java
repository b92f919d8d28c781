/*
 * A successful SessionOpenResult, carrying the open platform session.
 */
package spell;

import support.SessionHandle;

public final class SessionOpened extends SessionOpenResult {
    public final SessionHandle handle;

    public SessionOpened(SessionHandle handle) {
        this.handle = handle;
    }
}
