package spell;

/** How a request ended: SpellSuggestions, NoSuggestions, SpellUnavailable or SpellError. */
public abstract class SpellOutcome {
}
