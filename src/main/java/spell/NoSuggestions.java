/*
 * The outcome of a check that found nothing, shared as one instance.
 */
package spell;

public final class NoSuggestions extends SpellOutcome {
    public static final NoSuggestions INSTANCE = new NoSuggestions();

    private NoSuggestions() {
    }
}
