/*
 * A failed SessionOpenResult, carrying why no session was opened.
 */
package spell;

public final class SessionUnavailable extends SessionOpenResult {
    public final String reason;

    public SessionUnavailable(String reason) {
        this.reason = reason;
    }
}
