package support;

/** An open platform spell-checker session. */
public final class SessionHandle {
    public final Object session;

    public SessionHandle(int kind, Object session) {
        this.session = session;
    }
}
