/*
 * A failed check; its message, such as "timeout", reaches Dart.
 */
package spell;

public final class SpellError extends SpellOutcome {
    public final String message;

    public SpellError(String message) {
        this.message = message;
    }
}
