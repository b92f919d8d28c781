/*
 * The outcome when checking cannot run, for example with reason "disabled".
 */
package spell;

public final class SpellUnavailable extends SpellOutcome {
    public final String reason;

    public SpellUnavailable(String reason) {
        this.reason = reason;
    }
}
