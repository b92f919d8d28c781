package spell;

import java.util.List;

/** One flagged span: [start, end), the platform's attributes and the suggested words. */
public final class Row {
    public final int start;
    public final int end;
    public final int attributes;
    public final List words;

    public Row(int start, int end, int attributes, List words) {
        this.start = start;
        this.end = end;
        this.attributes = attributes;
        this.words = words;
    }
}
