/*
 * The outcome listing flagged spans; each entry in rows is a Row.
 */
package spell;

import java.util.List;

public final class SpellSuggestions extends SpellOutcome {
    public final List rows;

    public SpellSuggestions(List rows) {
        this.rows = rows;
    }
}
